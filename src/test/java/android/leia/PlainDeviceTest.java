/*
 * Runs with no leia_lights_service registered, where LeiaSDK returns no manager. It checks that
 * LeiaBacklight and both utilities answer with defaults instead of failing.
 */
package android.leia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import com.selvaria.android.lights.LeiaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** A phone without the lights platform: every call takes the "no platform" path. */
@RunWith(RobolectricTestRunner.class)
public class PlainDeviceTest {

    @Test
    public void everyJobRunsOnItsDefaults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null manager is how the SDK reports a device without the lights platform.
        assertNull(LeiaSDK.getLeiaLightsManager(activity));

        LeiaBacklight.instance = null;
        UnityPlayer.currentActivity = activity;
        LeiaBacklight.start("Cube", true);
        shadowOf(Looper.getMainLooper()).idle();
        LeiaBacklight backlight = LeiaBacklight.instance;
        // The setters below are expected to have no effect. Afterwards the getters return mode 2,
        // a null display type, ratios {1, 0}, a calibration of zeros and brightness 0.
        backlight.setBacklightMode(3);
        backlight.setBacklightSettings(3, 0.8f, 0.2f);
        backlight.setXYCalibration(0, 7, 12);
        backlight.setBrightnessLevel(120);
        assertEquals(2, backlight.getBacklightMode());
        assertNull(backlight.getDisplayType());
        assertArrayEquals(new float[]{1f, 0f}, backlight.getRatio(), 0f);
        assertArrayEquals(new int[]{0, 0, 0}, backlight.getXYCalibration());
        assertEquals(0, backlight.getBrightnessLevel());

        LeiaManagerUtilityOld old = new LeiaManagerUtilityOld(activity);
        old.setBacklightMode(3);
        assertEquals(2, old.getBacklightMode());
        assertArrayEquals(new float[]{1f, 0f}, old.getRatio(), 0f);
    }

    @Test
    public void displayTypeIsNullWithoutAnActivity() {
        // Built on the application rather than an activity, the utility is expected to give up on
        // the display type after its wait and return null.
        LeiaManagerUtility utility = new LeiaManagerUtility(RuntimeEnvironment.getApplication());
        // Robolectric's clock stands still: move it on while getDisplayType waits.
        Thread clock = new Thread(() -> {
            while (true) {
                // Each pass moves the clock 100 ms per 10 ms of real sleep, so a 1000 ms wait on
                // the clock takes about 100 ms of real time.
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // The loop has no other exit; the interrupt after the assertion ends it here.
                    return;
                }
            }
        });
        clock.start();
        assertNull(utility.getDisplayType());
        clock.interrupt();
    }
}
