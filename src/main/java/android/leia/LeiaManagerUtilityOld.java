/*
 * Same backlight wrapper as LeiaManagerUtility, but built on the LeiaManager cast from the
 * leia_lights_service system service, and it passes mode ints straight through instead of
 * converting them to BacklightMode values. Each device call is skipped when the manager is null
 * and catches Error and Exception, logging and falling back to defaults. mBacklightMode stores the
 * last requested mode for resume and for dropping stale delayed requests. Its clampRatios also
 * serves LeiaManagerUtility.
 */
package android.leia;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public class LeiaManagerUtilityOld {

    private Context mContext;
    private Activity mActivity;
    public LeiaManager mLeiaManager;
    public int mBacklightMode;
    private float userDisparity = 2.0f *0.00625f;

    private boolean mInitialized = false;
    private static boolean mSwitchTo3DAtStart = false;
    public final static String TAG = "LeiaManagerUtility";

    public LeiaManagerUtilityOld(Context context)
    {
        mContext = context; // set context here
        if (mContext instanceof Activity) {
            // The cast is outside any try, so a service object of another type makes the
            // constructor throw ClassCastException. A null result is only logged.
            mLeiaManager = (LeiaManager) mContext.getSystemService("leia_lights_service");
            if (mLeiaManager == null) {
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

        // When the context was not an Activity, mInitialized stays false and this busy-waits one
        // second before returning null.
        while (!mInitialized && startTime < deadline) // spin
          startTime = System.currentTimeMillis();

        if (startTime >= deadline)
        {
            Log.e(TAG, "getDiaplayType timeout");
            return Type;
        }
            if (mLeiaManager != null) {
                try {
                    Type = mLeiaManager.getDisplayType();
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

         if (mLeiaManager != null)
         {
             try {
                 // The device's int is returned unchanged, so values other than 2 and 3 can reach
                 // the caller. A null manager or a failure gives 2.
                 blmode = mLeiaManager.getBacklightMode();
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
        // The mode is stored first so resume can reapply it after a failure. Unlike in
        // LeiaManagerUtility, the int goes to the device as is.
        mBacklightMode = mode;

        try {

            if (mLeiaManager != null)
            {
                mLeiaManager.setBacklightMode(mode);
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
        Handler delayHandler = new Handler();
        // The Runnable runs on the calling thread's Looper. If a later setBacklightMode call
        // changed mBacklightMode, say from 3 to 2, the delayed mode is dropped.
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                if (mBacklightMode == mode)
                    setBacklightMode(mode);
            }
        }, delay);
    }

    // resume to active backlight mode
    public void resume()
    {
        // Before any request or startup, mBacklightMode is 0, which takes the 3D branch.
        if (mBacklightMode == 2)
            setBacklight2D();
        else
            setBacklight3D();
    }

    // set backlight to 2D mode
    public void setBacklight2D() {
        if (mLeiaManager != null) {
            try {
                mLeiaManager.setBacklightMode(2);
            } catch (Error | Exception e) {
                Log.e(TAG, "setBacklightMode error" + e.toString());
            }
        }
    }

    // set backlight to 3D mode
    public void setBacklight3D() {
        if (mLeiaManager != null) {
            try {
                mLeiaManager.setBacklightMode(3);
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
        float[] blsettings = {1.0f, 0.0f};
        if (mLeiaManager != null) {
            try {
                // Both reads share one try. If getRatio3d throws after getRatio2d succeeds, the
                // result pairs the device's 2D ratio with the default 0.0.
                blsettings[0] = mLeiaManager.getRatio2d();
                blsettings[1] = mLeiaManager.getRatio3d();
            } catch (Error | Exception e) {
                Log.e(TAG, "getRatio Error " + e.toString());
            }
        }
        return blsettings;
    }

    // {ratio2d, ratio3d} clamped by mode, also for LeiaManagerUtility.
    static float[] clampRatios(int  blmode, float ratio2d, float ratio3d) {
        // Mode 2 raises ratio2d to at least 0.5, so (0.2, 0.9) becomes (0.5, 0.9). Mode 3 raises
        // ratio3d to at least 0.5 and caps ratio2d at 0.3, so (0.8, 0.2) becomes (0.3, 0.5). Any
        // other mode returns both unchanged.
        if (blmode == 2) {
            if (ratio2d < 0.5)
                ratio2d = 0.5f;
        } else if (blmode == 3) {
            if (ratio3d < 0.5)
                ratio3d = 0.5f;
            if (ratio2d > 0.3)
                ratio2d = 0.3f;
        }
        return new float[]{ratio2d, ratio3d};
    }

    public void setBacklightSettings(int  blmode, float ratio2d, float ratio3d) {
        float[] ratios = clampRatios(blmode, ratio2d, ratio3d);
        if (mLeiaManager != null) {
            try {
                // blmode is forwarded as given, so a mode outside 2 and 3 reaches the device with
                // unclamped ratios.
                mLeiaManager.setBacklightSettings(blmode, ratios[0], ratios[1]);
            } catch (Error | Exception e) {
                Log.e(TAG, "setBacklightSettings error " + e.toString());
            }
        }
    }

    public int getBrightnessLevel() {
        int brightness = 0;
        try {
            // Reads the system brightness setting, not the manager. A missing setting or any
            // failure returns 0.
            brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e){
            Log.e(TAG, "getBrightnessLevel Failed");
        }
        return brightness;
    }


    public void setBrightnessLevel(int blLevel)
    {
        if (mLeiaManager != null)
        {
            try{
                mLeiaManager.setBrightnessLevel(blLevel);
            } catch (Exception | Error e) {
                Log.e(TAG, "setBacklightSettings error " + e.toString());
            }
        }
    }

    public void setXYCalibration(int mode, int shiftX, int shiftY)
    {
        if (mLeiaManager != null)
        {
            try{
                // All three values, mode included, go to the manager in one call.
                mLeiaManager.setXYCalibration(mode, shiftX, shiftY);
            } catch (Exception | Error e) {
                Log.e(TAG, "setXYCalibration error " + e.toString());
            }
        }
        // On API 23 and later, asks whether this app may modify system settings and logs any
        // failure. The calibration call above runs regardless of the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                Settings.System.canWrite(mContext);
            } catch (Exception | Error e) {
                Log.e(TAG, "Error writing backlight setting");
            }
        }
    }

    public int[] getXYCalibration()
    {
        int[] cal = new int[3];
        if (mLeiaManager != null)
        {
            try
            {
                // On success the manager's array replaces the {0, 0, 0} default, so its length and
                // layout are the manager's. Otherwise the zeros are returned.
                cal = mLeiaManager.getXYCalibration();

            } catch (Exception | Error e) {
                Log.e(TAG, "getXYCalibration error " + e.toString());
            }
        }



        return cal;
    }
}
