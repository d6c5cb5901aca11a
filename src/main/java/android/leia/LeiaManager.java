/*
 * Declares the backlight operations that LeiaManagerUtilityOld calls on the object it casts from
 * the leia_lights_service system service: mode, 2D and 3D ratios, display type, brightness and XY
 * calibration. As shown here, the constructor and every method throw a RuntimeException, and
 * neither field is ever assigned.
 */
package android.leia;

import android.content.Context;

public class LeiaManager
{

    private Context mContext;
    private ILeiaLightsService mService;

    public LeiaManager(Context context,ILeiaLightsService service) {
        throw new RuntimeException("Stub!");
    }

    public void setBacklightMode(int mode) {
        throw new RuntimeException("Stub!");
    }

    public float getRatio2d() {
        throw new RuntimeException("Stub!");
    }
    public float getRatio3d() {
        throw new RuntimeException("Stub!");
    }

    public String getDisplayType()
    {
        throw new RuntimeException("Stub!");
    }

    public void setBrightnessLevel(int blLevel)
    {
        throw new RuntimeException("Stub!");
    }

    public int getBacklightMode()
    {
        throw new RuntimeException("Stub!");
    }

    public void setBacklightSettings(int  blmode, float ratio2d, float ratio3d)
    {
        throw new RuntimeException("Stub!");
    }

    public void setXYCalibration(int mode, int shiftX, int shiftY)
    {
        throw new RuntimeException("Stub!");
    }

    public int[] getXYCalibration()
    {
            throw new RuntimeException("Stub!");
    }

}
