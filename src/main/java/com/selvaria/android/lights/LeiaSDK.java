package com.selvaria.android.lights;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * This is the injection point for the Leia SDK
 * Example usage:
 * <code>
 * if (LeiaSDK.getLeiaLightsManager(context) != null) {
 *    // we are running on a leia device
 *    // and our methods are available.
 * }
 * </code>
 */
public class LeiaSDK {

    private static final String TAG = "LeiaSDK";

    private LeiaSDK() {
        // this class just has static methods to expose the SDK.
    }

    /**
     * Provides a LeiaLightsManagerCompat instance.
     * If the function returns null, then the current device is not configured to use our
     * LeiaLightsManager.
     *
     * @param context android context
     * @return LeiaLightsManagerCompat instance if we are on a Leia device, or null if not
     */
    public static LeiaLightsManagerCompat getLeiaLightsManager(Context context) {
        LeiaLightsManagerCompat mgr;

        try {
            // On a non-Leia device the stub constructor throws RuntimeException, so this is the
            // expected failure point.
            mgr = new LeiaLightsManagerCompat(new LeiaLightsManager(context));
        } catch (RuntimeException e) {
            // this is the depth we expect to fail, if the platform is actually our platform it will have the LeiaLightsManager
            Log.i(TAG,
                    "We were unable to load the Leia Platform. This error is normally caused by running on a non-Leia device, " +
                            "or running with old (EVT0) firmware. " +
                            "If you feel this message is in error, please contact Leia for support", e);
            // Null tells callers the platform is absent.
            return null;
        }

        // Calls each getter once so an incompatible platform fails here instead of later in the
        // app; setters are not probed.
        try {
            // query each value to check compatibility
            Log.i(TAG, "version " + mgr.getVersion());
            LeiaLightsManagerCompat.BacklightMode backlightMode = mgr.getBacklightMode();
            Log.i(TAG, "backlightMode " + backlightMode.name());
            LeiaLightsManagerCompat.ViewConfig viewConfig = mgr.getViewConfig();
            Log.i(TAG, "viewConfig " + viewConfig);
            Log.i(TAG, "offset landscape " + mgr.getOffset(LeiaLightsManagerCompat.Orientation.LANDSCAPE));
            Log.i(TAG, "offset portrait " + mgr.getOffset(LeiaLightsManagerCompat.Orientation.PORTRAIT));
            Log.i(TAG, "act landscape " + Arrays.toString(mgr.getACT(LeiaLightsManagerCompat.Orientation.LANDSCAPE)));
            Log.i(TAG, "act portrait " + Arrays.toString(mgr.getACT(LeiaLightsManagerCompat.Orientation.PORTRAIT)));
            Log.i(TAG, "systemDisparity " + mgr.getSystemDisparity());
            // Probes ratios only for the current mode, which on legacy takes the live
            // getRatio2d/getRatio3d path.
            Log.i(TAG, "backlightRatios" + Arrays.toString(mgr.getBacklightRatios(mgr.getBacklightMode())));
        } catch (RuntimeException e) {
            // oh no, an incompatibility
            Log.w(TAG, "We were unable to load the Leia Platform due to an incompatibility. " +
                    "Please upgrade your Leia SDK, or contact Leia for support. v3.0.0", e);
            // Any probe failure, including wrapped reflection errors, makes the whole SDK
            // unavailable.
            return null;
        }

        Log.i(TAG, "Successfully loaded Leia Platform v" + mgr.getVersion());

        // Returned only after all probes succeeded.
        return mgr;
    }
}
