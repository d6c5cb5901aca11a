/*
 * Runs the SDK, the older utility and Unity's LeiaBacklight against a legacy platform, with a
 * LeiaManager registered as the leia_lights_service system service before each test. Several
 * checks write through one entry point and read through another, because all of them are expected
 * to reach the same panel.
 */
package android.leia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvaria.android.lights.LeiaLightsManagerCompat;
import com.selvaria.android.lights.LeiaLightsManagerCompat.BacklightMode;
import com.selvaria.android.lights.LeiaLightsManagerCompat.Orientation;
import com.selvaria.android.lights.LeiaSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** The SDK's "2.0" branches, leia_lights_service and Unity's start on the legacy device. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDeviceTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Registering on the activity's base context makes this activity's
        // getSystemService("leia_lights_service") return the LeiaManager; the null second argument
        // leaves it with no ILeiaLightsService.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext()))
                .setSystemService("leia_lights_service", new LeiaManager(activity, null));
    }

    @Test
    public void compatUsesTheIntApiAndFixedValues() {
        // A version of "2.0" shows the SDK took its legacy branch on this device.
        LeiaLightsManagerCompat mgr = LeiaSDK.getLeiaLightsManager(activity);
        assertEquals("2.0", mgr.getVersion());
        mgr.setBacklightMode(BacklightMode.MODE_3D);
        assertEquals(BacklightMode.MODE_3D, mgr.getBacklightMode());

        // getOffset reads the calibration written through the older utility: portrait gives shiftX
        // 7 and landscape gives shiftY 12. The setOffset of 99 in between leaves the portrait
        // value at 7.
        new LeiaManagerUtilityOld(activity).setXYCalibration(1, 7, 12);
        mgr.setOffset(Orientation.PORTRAIT, 99);
        assertEquals(7, mgr.getOffset(Orientation.PORTRAIT));
        assertEquals(12, mgr.getOffset(Orientation.LANDSCAPE));

        mgr.setBacklightRatios(BacklightMode.MODE_3D, 0.2f, 0.9f);
        assertArrayEquals(new float[]{0.2f, 0.9f}, mgr.getBacklightRatios(BacklightMode.MODE_3D), 0f);
        // The 2D ratios come back as {1.0, 0.1} even though none were set. System disparity 8 and
        // type GRATING_4x4 are the answers expected on this branch.
        assertArrayEquals(new float[]{1.0f, 0.1f}, mgr.getBacklightRatios(BacklightMode.MODE_2D), 0f);
        assertEquals(8, mgr.getSystemDisparity());
        assertEquals("GRATING_4x4", mgr.getBacklightType());
    }

    @Test
    public void olderUtilityWorksOverTheService() {
        LeiaManagerUtilityOld old = new LeiaManagerUtilityOld(activity);
        old.setBacklightMode(3);
        assertEquals(3, old.getBacklightMode());
        // In mode 3 the pair 0.8, 0.2 is expected back as 0.3, 0.5. In mode 2 the pair 0.1, 0.4
        // comes back as 0.5, 0.4. So the ratios are limited according to the mode on their way
        // through.
        old.setBacklightSettings(3, 0.8f, 0.2f);
        assertArrayEquals(new float[]{0.3f, 0.5f}, old.getRatio(), 0f);
        old.setBacklightMode(2);
        old.setBacklightSettings(2, 0.1f, 0.4f);
        assertArrayEquals(new float[]{0.5f, 0.4f}, old.getRatio(), 0f);

        old.setXYCalibration(1, 7, 12);
        assertArrayEquals(new int[]{1, 7, 12}, old.getXYCalibration());
        assertEquals("GRATING_4x4", old.getDisplayType());
        old.setBrightnessLevel(90);
        assertEquals(90, old.getBrightnessLevel());
    }

    @Test
    public void unityStartsIn3DThroughReflection() {
        // Clearing the static instance lets start build a new LeiaBacklight rather than keep one
        // left by an earlier test.
        LeiaBacklight.instance = null;
        UnityPlayer.currentActivity = activity;
        LeiaBacklight.start("Cube", true);
        // Idling the main looper runs any work that start posted there before instance is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, LeiaBacklight.instance.getBacklightMode());
        // A fresh LeiaManagerUtilityOld also reads 3, so the mode reached the shared panel and not
        // only LeiaBacklight.
        assertEquals(3, new LeiaManagerUtilityOld(activity).getBacklightMode());
        LeiaBacklight.instance.setBrightnessLevel(77);
        assertEquals(77, LeiaBacklight.instance.getBrightnessLevel());
    }
}
