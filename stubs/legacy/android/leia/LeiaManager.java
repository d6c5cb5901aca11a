package android.leia;

import android.content.Context;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for leia_lights_service of a legacy ("2.0") device. The device has one panel, so its
 * state is static: the legacy LeiaLightsManager drives the same panel through this class.
 */
public class LeiaManager
{
    private static int sMode = 2;
    private static final Map<Integer, float[]> sRatios = new HashMap<>();
    private static int[] sCalibration = new int[3];

    static {
        sRatios.put(2, new float[]{1.0f, 0.0f});
        sRatios.put(3, new float[]{0.0f, 1.0f});
    }

    private Context mContext;
    private ILeiaLightsService mService;

    public LeiaManager(Context context, ILeiaLightsService service) {
        mContext = context;
        mService = service;
    }

    public void setBacklightMode(int mode) {
        sMode = mode;
    }

    public float getRatio2d() {
        return sRatios.get(sMode)[0];
    }

    public float getRatio3d() {
        return sRatios.get(sMode)[1];
    }

    public String getDisplayType() {
        return "GRATING_4x4";
    }

    public void setBrightnessLevel(int blLevel) {
        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, blLevel);
    }

    public int getBacklightMode() {
        return sMode;
    }

    public void setBacklightSettings(int blmode, float ratio2d, float ratio3d) {
        sRatios.put(blmode, new float[]{ratio2d, ratio3d});
    }

    public void setXYCalibration(int mode, int shiftX, int shiftY) {
        sCalibration = new int[]{mode, shiftX, shiftY};
    }

    public int[] getXYCalibration() {
        return sCalibration.clone();
    }
}
