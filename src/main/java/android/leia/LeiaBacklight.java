package android.leia;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

/**
 * Headless fragment attached to the Unity activity; it applies the chosen backlight mode when
 * created and returns the panel to 2D on pause and destroy.
 */
public class LeiaBacklight extends Fragment {
    public final static String TAG = "LeiaBacklight";
    private static boolean mSwitchTo3DAtStart = false;
    private LeiaManagerUtility mLeiaManagerUtility; // class to handling backlight functions
    String gameObjectName; // gameobject when sending messages to via UnityMessageSend
    public static LeiaBacklight instance; // the single fragment instance

    // LeiaBacklight starts here
    // gameObject = the name of the game object the fragment will send messages to
    // start3D = bool to start backlight mode in 3D or 2D
    public static void start(String gameObject, boolean start3D)
    {
        Log.i(TAG, "start, " + gameObject);
        // Only the first call takes effect; later calls with another game object or start mode are
        // ignored while an instance exists.
        if (instance == null) // already setup?
        {
            instance = new LeiaBacklight();
            instance.gameObjectName = gameObject; // name of UnityGameOjbect to send messages via UnityMessageSend
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, "LeiaBacklight").commit();
            // Set after commit() is only requested; the commit runs later, so onCreate still sees
            // this value.
            mSwitchTo3DAtStart = start3D; // switch to 3D at start or 2D
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any public method; every call forwards to this utility and would throw
        // on a null field otherwise.
        mLeiaManagerUtility = new LeiaManagerUtility(getContext());

        Log.d(TAG, "onCreate");

        // setBacklightMode also records the mode, so onResume reapplies the mode asked for.
        if (mSwitchTo3DAtStart)
            mLeiaManagerUtility.setBacklightMode(3);
        else
            mLeiaManagerUtility.setBacklightMode(2);

        // Retained across configuration changes, so onCreate and the 2D/3D choice are not repeated
        // on rotation.
        setRetainInstance(true); // keep instance active towards low memory failures
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // No view: the fragment exists only for its lifecycle callbacks.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the last mode stored in the utility after returning from pause, which forced
        // 2D.
        mLeiaManagerUtility.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean screenOn = false;
        // isInteractive exists from API 20; older releases fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            screenOn = powerManager.isInteractive();
        }
        else
        {
            screenOn = powerManager.isScreenOn();
        }
        // Switched to 2D only when the screen is still on; a pause caused by the screen turning
        // off leaves the mode as it was.
        if (screenOn)
            setBacklight2D();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setBacklight2D();
        instance = null; // a later start, in a recreated activity, adds a new fragment
    }

    /* PUBLIC interface for Unity C# */

    // get a string expressing the backlight type
    public String getDisplayType() { return mLeiaManagerUtility.getDisplayType(); }

    // get an int expressing the backlightmode
    public int getBacklightMode()
    {
        return mLeiaManagerUtility.getBacklightMode();
    }

    // get user disparity
    public float getUserDisparity() {return mLeiaManagerUtility.getUserDisparity(); }

    // set user disparity
    public void setUserDisparity(float disparity) {mLeiaManagerUtility.setUserDisparity(disparity); }

    // set the backlightMode, 2 = 2D and 3 = 3D
    public void setBacklightMode(int blmode) {mLeiaManagerUtility.setBacklightMode(blmode); }

    // set the backlightMode after a delay in milliseconds
    public void setBacklightMode(int blmode, int delay) {mLeiaManagerUtility.setBacklightMode(blmode, delay); }

    // set backlight to 2D mode
    private void setBacklight2D() {mLeiaManagerUtility.setBacklight2D();}

    // set backlight to 3D mode
    private void setBacklight3D() {mLeiaManagerUtility.setBacklight3D();}

    public float[] getRatio() {
        return mLeiaManagerUtility.getRatio();
    }
    public void setBacklightSettings(int blmode, float ratio2d, float ratio3d) {
            mLeiaManagerUtility.setBacklightSettings(blmode, ratio2d, ratio3d);
    }

    public int getBrightnessLevel() {
        int brightness = 0;
        try {
            // Returns 0 when the setting cannot be read.
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e){
            Log.e(TAG, "getBrightnessLevel Failed");
        }
        return brightness;
    }

    public void setBrightnessLevel(int brightnessLevel) {mLeiaManagerUtility.setBrightnessLevel(brightnessLevel);}

    public void setXYCalibration(int mode, int shiftx, int shifty)
    {
        mLeiaManagerUtility.setXYCalibration(mode, shiftx, shifty);
    }
    public int[] getXYCalibration()
    {
        int[] cal = mLeiaManagerUtility.getXYCalibration();
        // Logs the array reference, not its contents.
        Log.d("Test", "Calibration from JAR: " + cal);
        return cal;
    }


    public void sendUnityMessage(String method, String message) {UnityPlayer.UnitySendMessage(gameObjectName, method, message);}

}
