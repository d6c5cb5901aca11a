/*
 * Checks that the SDK's manager on a current platform passes each setter through to the platform,
 * and that the values are shared. A second manager from LeiaSDK sees what the first wrote, and a
 * factoryReset through the first returns the second's readings to defaults.
 */
package android.leia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import com.selvaria.android.lights.LeiaLightsManager;
import com.selvaria.android.lights.LeiaLightsManagerCompat;
import com.selvaria.android.lights.LeiaLightsManagerCompat.BacklightMode;
import com.selvaria.android.lights.LeiaLightsManagerCompat.Orientation;
import com.selvaria.android.lights.LeiaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK on the current device. */
@RunWith(RobolectricTestRunner.class)
public class LeiaLightsManagerCompatTest {

    @Test
    public void everyCallReachesThePlatformAndFactoryResetRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LeiaLightsManagerCompat mgr = LeiaSDK.getLeiaLightsManager(activity);
        // Starting from a reset makes the expected values independent of anything other tests left
        // on the platform.
        mgr.factoryReset();
        // Any version other than "2.0" means the SDK's current branch is in use.
        assertNotEquals("2.0", mgr.getVersion());
        // The view config's toString is compared whole, so its format is checked too: a 2560 by
        // 1600 resolution with 4 by 4 views.
        assertEquals("ViewConfig{resolution=Resolution{x=2560, y=1600}, numberOfViews=NumberOfViews{x=4, y=4}}",
                mgr.getViewConfig().toString());

        mgr.setBacklightMode(BacklightMode.MODE_3D);
        mgr.setOffset(Orientation.PORTRAIT, 7);
        mgr.setOffset(Orientation.LANDSCAPE, 12);
        mgr.setACT(LeiaLightsManager.Orientation.PORTRAIT, 0.1f, 0.2f);
        mgr.setACT(LeiaLightsManager.Orientation.LANDSCAPE, 0.3f, 0.4f);
        mgr.setBacklightRatios(BacklightMode.MODE_2D, 0.6f, 0.1f);
        mgr.setBacklightRatios(BacklightMode.MODE_3D, 0.2f, 0.9f);
        mgr.setSystemDisparity(5);

        // A second manager is fetched so the reads below can only succeed through shared platform
        // state, not through anything held by mgr.
        LeiaLightsManagerCompat other = LeiaSDK.getLeiaLightsManager(activity);
        assertEquals(BacklightMode.MODE_3D, other.getBacklightMode());
        assertEquals(7, other.getOffset(Orientation.PORTRAIT));
        assertEquals(12, other.getOffset(Orientation.LANDSCAPE));
        assertArrayEquals(new float[]{0.1f, 0.2f}, other.getACT(Orientation.PORTRAIT), 0f);
        assertArrayEquals(new float[]{0.3f, 0.4f}, other.getACT(Orientation.LANDSCAPE), 0f);
        assertArrayEquals(new float[]{0.6f, 0.1f}, other.getBacklightRatios(BacklightMode.MODE_2D), 0f);
        assertArrayEquals(new float[]{0.2f, 0.9f}, other.getBacklightRatios(BacklightMode.MODE_3D), 0f);
        assertEquals(5, other.getSystemDisparity());

        // Defaults after the reset are mode 2D, offset 0, ACT {0, 0}, 2D ratios {1, 0} and system
        // disparity 8.
        mgr.factoryReset();
        assertEquals(BacklightMode.MODE_2D, other.getBacklightMode());
        assertEquals(0, other.getOffset(Orientation.PORTRAIT));
        assertArrayEquals(new float[]{0f, 0f}, other.getACT(Orientation.LANDSCAPE), 0f);
        assertArrayEquals(new float[]{1f, 0f}, other.getBacklightRatios(BacklightMode.MODE_2D), 0f);
        assertEquals(8, other.getSystemDisparity());
    }
}
