/*
 * Exercises LeiaBacklight, the object Unity drives, on a current platform. It covers start and its
 * once-only rule, the activity lifecycle switching modes, delayed mode changes, values making a
 * round trip through the platform, and ratios limited by mode. Each test begins from a cleared
 * instance and platform defaults, and reads the created object from the static instance after
 * draining the main looper.
 */
package android.leia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import com.selvaria.android.lights.LeiaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Unity's interface on the current device. */
@RunWith(RobolectricTestRunner.class)
public class LeiaBacklightTest {
    private ActivityController<Activity> controller;

    @Before
    public void setUp() {
        // Without this, a start from an earlier test would be kept, and the starts below would be
        // treated as repeats.
        LeiaBacklight.instance = null;
        controller = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = controller.get();
        // factoryReset puts the platform back to its defaults, so modes and ratios written by
        // earlier tests don't carry over.
        LeiaSDK.getLeiaLightsManager(controller.get()).factoryReset();
    }

    /**
     * Starts, then idles the main looper so that work posted by start has run. It returns the
     * static instance, which a repeated start leaves in place.
     */
    private LeiaBacklight start(String gameObject, boolean start3D) {
        LeiaBacklight.start(gameObject, start3D);
        shadowOf(Looper.getMainLooper()).idle();
        return LeiaBacklight.instance;
    }

    @Test
    public void startIn3D() {
        assertEquals(3, start("Cube", true).getBacklightMode());
    }

    @Test
    public void startIn2DIgnoresSecondStartAndMessagesFirstGameObject() {
        LeiaBacklight backlight = start("Cube", false);
        assertEquals(2, backlight.getBacklightMode());
        // The second start, with another game object and 3D asked for, returns the same object and
        // changes nothing.
        assertSame(backlight, start("Sphere", true));
        assertEquals(2, backlight.getBacklightMode());

        backlight.sendUnityMessage("OnMode", "2");
        // UnityPlayer.UnitySendMessage logs gameObject.method(message) under the tag UnityPlayer.
        // The first entry therefore shows the message went to Cube, the object named by the first
        // start.
        assertEquals("Cube.OnMode(2)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void pauseGoes2DOnlyWithScreenOnResumeRestoresDestroyGoes2D() {
        LeiaBacklight backlight = start("Cube", false);
        backlight.setBacklightMode(3);
        // Pausing while the screen is interactive drops the panel to 2D; resume restores the 3
        // that was set before.
        controller.pause();
        assertEquals(2, backlight.getBacklightMode());
        controller.resume();
        assertEquals(3, backlight.getBacklightMode());

        // With the screen off, pause leaves the mode at 3; only destroy brings it back to 2.
        shadowOf((PowerManager) controller.get().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        controller.pause();
        assertEquals(3, backlight.getBacklightMode());
        controller.stop().destroy();
        assertEquals(2, backlight.getBacklightMode());

        // After destroy, start on a new activity is not ignored as a repeat, though instance was
        // never cleared: it runs again and honours 3D.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(3, start("Cube", true).getBacklightMode());
    }

    @Test
    public void delayedModeAppliesAfterDelayUnlessAnotherModeIsAsked() {
        LeiaBacklight backlight = start("Cube", false);
        // A 500 ms delay leaves mode 2 at 499 ms and shows 3 once the clock reaches 500 ms.
        backlight.setBacklightMode(3, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(2, backlight.getBacklightMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, backlight.getBacklightMode());

        // A direct setBacklightMode made while a delayed one is pending wins. 500 ms later the
        // mode is still 3, not the queued 2.
        backlight.setBacklightMode(2, 500);
        backlight.setBacklightMode(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, backlight.getBacklightMode());
    }

    @Test
    public void valuesReachThePlatformAndComeBack() {
        LeiaBacklight backlight = start("Cube", false);
        // The display type is expected to be whatever the platform reports as its backlight type.
        assertEquals(LeiaSDK.getLeiaLightsManager(controller.get()).getBacklightType(), backlight.getDisplayType());
        // 0.0125 is the user disparity expected when none has been set.
        assertEquals(0.0125f, backlight.getUserDisparity(), 0f);
        backlight.setUserDisparity(0.02f);
        assertEquals(0.02f, backlight.getUserDisparity(), 0f);

        backlight.setBrightnessLevel(120);
        assertEquals(120, backlight.getBrightnessLevel());

        backlight.setXYCalibration(0, 7, 12);
        assertArrayEquals(new int[]{0, 7, 12}, backlight.getXYCalibration());
    }

    @Test
    public void ratiosAreClampedByModeAndReadForTheCurrentMode() {
        LeiaBacklight backlight = start("Cube", false);
        backlight.setBacklightSettings(2, 0.1f, 0.7f);
        // In 2D the 2D ratio 0.1 comes back raised to 0.5, while the 3D ratio 0.7 is kept.
        assertArrayEquals(new float[]{0.5f, 0.7f}, backlight.getRatio(), 0f);

        backlight.setBacklightMode(3);
        backlight.setBacklightSettings(3, 0.8f, 0.2f);
        // In 3D the 2D ratio 0.8 comes back as 0.3 and the 3D ratio 0.2 as 0.5. getRatio reports
        // the pair for the mode now in force.
        assertArrayEquals(new float[]{0.3f, 0.5f}, backlight.getRatio(), 0f);
    }
}
