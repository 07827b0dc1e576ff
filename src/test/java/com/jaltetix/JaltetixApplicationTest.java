/*
 * Robolectric tests of what JaltetixApplication sets up when the runtime creates it. The first
 * test checks the static context, the page orientation, the app component with its context and
 * billing helper, the registered MyLifecycleHandler and two singleton managers. The second test
 * checks that the recorded orientation follows the device configuration.
 */
package com.jaltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.qozix.tileview.active.active2.MediaPlayerManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class JaltetixApplicationTest {

    @Test
    public void startSetsUpContextOrientationComponentAndLifecycleHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof JaltetixApplication);
        assertSame(app, JaltetixApplication.getContext());
        // Without qualifiers Robolectric starts in portrait, which is the expected default here.
        assertEquals(Configuration.ORIENTATION_PORTRAIT, JaltetixApplication.getPageOrientation());
        assertTrue(JaltetixApplication.isOrientationPortrait());

        assertSame(app, JaltetixApplication.getAppComponent().getAppContext());
        // Each restore gets a helper of its own, so a repeated setup starts fresh.
        assertNotNull(JaltetixApplication.getAppComponent().getIabHelper());
        assertNotSame(JaltetixApplication.getAppComponent().getIabHelper(),
                JaltetixApplication.getAppComponent().getIabHelper());

        // Application offers no getter for its registered lifecycle callbacks, so its private list
        // is read by reflection.
        Field field = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        field.setAccessible(true);
        boolean registered = false;
        for (Object callbacks : (List<?>) field.get(app)) {
            registered |= callbacks instanceof MyLifecycleHandler;
        }
        assertTrue("MyLifecycleHandler registered", registered);
        assertNotNull(MagazineResourceManager.getInstance());
        assertNotNull(MediaPlayerManager.getInstance());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartRecordsLandscape() {
        // The "land" qualifier gives the application a landscape configuration at start, and that
        // is what it records.
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, JaltetixApplication.getPageOrientation());
    }
}
