package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's UnityPlayer, which the game provides: holds the activity Unity runs in and
 * logs each message that Unity would receive. Never packed into the plug-in jar.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * This only logs the message, while Unity itself calls the named method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
