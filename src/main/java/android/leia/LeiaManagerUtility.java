/*
 * Wraps the LeiaLightsManagerCompat obtained from LeiaSDK so LeiaBacklight can switch the
 * backlight between 2D and 3D and work with ratios, brightness and calibration offsets using plain
 * ints and floats. Each device call is skipped when the manager is null and catches Error and
 * Exception, so failures only log and getters return defaults. mBacklightMode holds the last
 * requested mode, which resume reapplies and which lets a newer request cancel a pending delayed
 * one. Ratio clamping is shared through LeiaManagerUtilityOld.clampRatios.
 */
package android.leia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.selvaria.android.lights.LeiaLightsManagerCompat;
import com.selvaria.android.lights.LeiaSDK;

public class LeiaManagerUtility {

    private Context mContext;
    private Activity mActivity;
    private LeiaLightsManagerCompat mLeiaLightsManager;
    /**
     * Last mode requested, 2 for 2D and anything else treated as 3D; it starts at 0, so calling
     * resume before any request applies 3D.
     */
    public int mBacklightMode;
    /**
     * Kept only in this object and never sent to the device; 2.0 * 0.00625 gives a default of
     * 0.0125.
     */
    private float userDisparity = 2.0f *0.00625f;

    private boolean mInitialized = false;
    private static boolean mSwitchTo3DAtStart = false;
    public final static String TAG = "LeiaManagerUtility";

    /**
     * Only an Activity context gets a lights manager. mInitialized becomes true even when LeiaSDK
     * returns null, so later calls skip the device instead of waiting.
     */
    public LeiaManagerUtility(Context context)
    {
        mContext = context; // set context here
        if (mContext instanceof Activity) {
            mLeiaLightsManager = LeiaSDK.getLeiaLightsManager(mContext);
            if (mLeiaLightsManager == null) {
                Log.v(TAG, "failed to aquire LeiaManager from service");
            } else {
                Log.v(TAG, "successfully acquired LeiaManager from system service");
            }
            mInitialized = true;
        }
        else {
            Log.e(TAG, "context must be an instance of Activity");
        }

    }

    public void startup()
    {
        // the Leialightsmanager maybe uninitialized
        try
        {
            if (mSwitchTo3DAtStart) {
                Log.d(TAG, "auto switch");
                setBacklight3D();
                mBacklightMode = 3;
            } else {
                Log.d(TAG, "disable auto switch");
                mBacklightMode = 2; // default 2D
                setBacklight2D();
            }
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "Can't find LeiaBacklight Service " + e);
        } catch (Exception | NoSuchMethodError e) {
            Log.e(TAG, "Can't find Leia Backlight Service: " + e);
        }
    }


    // get a string expressing the backlight type
    public String getDisplayType() {
        String Type = null;
        long startTime = System.currentTimeMillis();
        long deadline = startTime + 1000L; // give a hungrig interface 1000ms

        // mInitialized is set only in the constructor, so this loop either ends at once or, for a
        // non-Activity context, busy-waits the full second on the calling thread and then returns
        // null.
        while (!mInitialized && startTime < deadline) // spin
          startTime = System.currentTimeMillis();

        if (startTime >= deadline)
        {
            Log.e(TAG, "getDiaplayType timeout");
            return Type;
        }
            if (mLeiaLightsManager != null) {
                try {
                    Type = mLeiaLightsManager.getBacklightType();
                } catch (Error | Exception e) {
                    Log.e(TAG, "getDisplayType error");
                }
            }
            else
            {
                Log.e(TAG, "getDisplayType, LeiaManager is null");
            }
        return Type;
    }

    // get an int expressing the backlightmode
    public int getBacklightMode()
    {
        int blmode = 2;

         if (mLeiaLightsManager != null)
         {
             try {
                 // Reads the mode from the device, not from mBacklightMode. MODE_2D gives 2 and
                 // any other value gives 3, while a null manager or a failed call leaves the
                 // default 2.
                 LeiaLightsManagerCompat.BacklightMode mode = mLeiaLightsManager.getBacklightMode();
                 if (mode == LeiaLightsManagerCompat.BacklightMode.MODE_2D)
                     blmode = 2;
                 else
                     blmode = 3;
             }
             catch (Error | Exception e)
             {
                 Log.e(TAG, "getDisplayType error");
             }
         }

        return blmode;
    }

    // set the backlightMode, 2 = 2D and 3 = 3D
    public void setBacklightMode(int mode)
    {
        // The mode is recorded before the device call, so it survives a null manager or a failure
        // and resume applies it later. Every value other than 2, such as 0 or 4, sends MODE_3D.
        mBacklightMode = mode;
        try {
            if (mLeiaLightsManager != null)
            {
                if (mode == 2)
                    mLeiaLightsManager.setBacklightMode(LeiaLightsManagerCompat.BacklightMode.MODE_2D);
                else
                    mLeiaLightsManager.setBacklightMode(LeiaLightsManagerCompat.BacklightMode.MODE_3D);
            }

        } catch (Error | Exception e) {
            Log.e(TAG, "setBacklightMode error" + e.toString());
        }
    }

    // get user disparity
    public float getUserDisparity() {return userDisparity;}

    // set user disparity
    public void setUserDisparity(float disparity) {userDisparity = disparity;}

    // set the backlightMode after a delay in milliseconds, unless the mode was changed meanwhile
    public void setBacklightMode(final int mode, int delay)
    {
        mBacklightMode = mode;
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one; run executes back on that thread.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                // Example: setBacklightMode(3, 500), then setBacklightMode(2) at 200 ms, sets
                // mBacklightMode to 2, so at 500 ms this check fails and 3D is never applied.
                // setBacklight2D and setBacklight3D leave mBacklightMode unchanged, so they do not
                // cancel a pending switch.
                if (mBacklightMode == mode)
                    setBacklightMode(mode);
            }
        }, delay);
    }

    // resume to active backlight mode
    public void resume()
    {
        // Uses the recorded mode, so the 2D switch LeiaBacklight makes on pause is undone here.
        if (mBacklightMode == 2)
            setBacklight2D();
        else
            setBacklight3D();
    }

    // set backlight to 2D mode
    public void setBacklight2D() {
        if (mLeiaLightsManager != null) {
            try {
                mLeiaLightsManager.setBacklightMode(LeiaLightsManagerCompat.BacklightMode.MODE_2D);
            } catch (Error | Exception e) {
                Log.e(TAG, "setBacklightMode error" + e.toString());
            }
        }
    }

    // set backlight to 3D mode
    public void setBacklight3D() {
        if (mLeiaLightsManager != null) {
            try {
                mLeiaLightsManager.setBacklightMode(LeiaLightsManagerCompat.BacklightMode.MODE_3D);
            } catch (Error | Exception e) {
                Log.e(TAG, "setBacklightMode error");
                e.printStackTrace();
            }
        }
        else {
            Log.e(TAG, "setBacklight3D, Missing LeiaManager");
        }
    }

    public float[] getRatio() {
        // {ratio2d, ratio3d} of the current mode; {1.0, 0.0} when the manager is missing or fails.
        float[] blsettings = {1.0f, 0.0f};
        if (mLeiaLightsManager != null) {
            try {
                // Asks for the ratios of the mode the device reports, which can differ from
                // mBacklightMode. A successful call replaces the default array with the manager's.
                blsettings = mLeiaLightsManager.getBacklightRatios(mLeiaLightsManager.getBacklightMode());
            } catch (Error | Exception e) {
                Log.e(TAG, "getRatio Error " + e.toString());
            }
        }
        return blsettings;
    }

    public void setBacklightSettings(int  blmode, float ratio2d, float ratio3d) {
        // Clamped by mode as LeiaManagerUtilityOld clamps; 2 selects 2D, every other value 3D.
        float[] ratios = LeiaManagerUtilityOld.clampRatios(blmode, ratio2d, ratio3d);
        // Clamping uses blmode as given. blmode 3 with (0.8, 0.2) sends MODE_3D with 0.3 and 0.5,
        // while blmode 4 passes the ratios unclamped yet still sends MODE_3D.
        if (mLeiaLightsManager != null) {
            try {
                mLeiaLightsManager.setBacklightRatios(blmode == 2 ? LeiaLightsManagerCompat.BacklightMode.MODE_2D
                        : LeiaLightsManagerCompat.BacklightMode.MODE_3D, ratios[0], ratios[1]);
            } catch (Error | Exception e) {
                Log.e(TAG, "setBacklightSettings error " + e.toString());
            }
        }
    }

    public int getBrightnessLevel() {
        int brightness = 0;
        try {
            // Reads the system brightness setting rather than the lights manager, so it need not
            // match what setBrightnessLevel sent. A missing setting or any failure returns 0.
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e){
            Log.e(TAG, "getBrightnessLevel Failed");
        }
        return brightness;
    }


    public void setBrightnessLevel(int blLevel)
    {
        if (mLeiaLightsManager != null)
        {
            try{
                mLeiaLightsManager.setBrightnessLevel(blLevel);
            } catch (Exception | Error e) {
                Log.e(TAG, "setBacklightSettings error " + e.toString());
            }
        }
    }

    // shiftX is the portrait offset and shiftY the landscape one; mode is not kept.
    public void setXYCalibration(int mode, int shiftX, int shiftY)
    {
        if (mLeiaLightsManager != null)
        {
            try{
                mLeiaLightsManager.setOffset(LeiaLightsManagerCompat.Orientation.PORTRAIT, shiftX);
                mLeiaLightsManager.setOffset(LeiaLightsManagerCompat.Orientation.LANDSCAPE, shiftY);
            } catch (Exception | Error e) {
                Log.e(TAG, "setXYCalibration error " + e.toString());
            }
        }
    }

    public int[] getXYCalibration()
    {
        // Slot 0 stays 0, slot 1 gets the portrait offset and slot 2 the landscape one, matching
        // shiftX and shiftY in setXYCalibration. A null manager returns {0, 0, 0}.
        int[] cal = new int[3];
        if (mLeiaLightsManager != null)
        {
            try
            {
                cal[2] = mLeiaLightsManager.getOffset(LeiaLightsManagerCompat.Orientation.LANDSCAPE);
                cal[1] = mLeiaLightsManager.getOffset(LeiaLightsManagerCompat.Orientation.PORTRAIT);
            } catch (Exception | Error e) {
                Log.e(TAG, "getXYCalibration error " + e.toString());
            }
        }



        return cal;
    }
}
