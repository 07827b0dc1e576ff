/*
 * Robolectric test that starts a stub publisher server before each test and stops it afterwards.
 * It resolves the app's launch intent and checks that it points at FragmentChangeActivity. It then
 * builds the activity from that intent and polls the main looper until the featured cover pager
 * holds items, before checking the content fragment and the sizes of both menu lists.
 */
package com.jaltetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.fragment.featured.FeaturedCoverFragment;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentChangeActivityTest {
    /**
     * Assigned in startServer before each test and stopped in stopServer after it.
     */
    private PublisherServer server;

    @Before
    public void startServer() throws Exception {
        server = PublisherServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherShowsFeaturedCoversAndTheMenu() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher intent must resolve to this activity; otherwise the rest of the test would
        // exercise a different screen.
        assertEquals(FragmentChangeActivity.class.getName(), launcher.getComponent().getClassName());
        FragmentChangeActivity activity = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();

        ViewPager covers = null;
        // Polls at most 100 times, 50 ms apart (about 5 s), until the pager exists and its adapter
        // has at least one item, because the covers arrive from the server asynchronously. Idling
        // the looper on each pass runs callbacks posted by that load. If nothing arrives, covers
        // can stay null and the count check below throws.
        for (int i = 0; i < 100 && (covers == null || covers.getAdapter() == null || covers.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            covers = (ViewPager) activity.findViewById(R.id.explore_pager);
        }
        // "content" is the tag under which the activity's main screen fragment is looked up.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("content") instanceof FeaturedCoverFragment);
        // The server's catalogue features three issues.
        assertEquals(3, covers.getAdapter().getCount());

        // The menu: Featured, Explore, Library; logged out: Login, Create account, Notification
        // settings, About (restoring purchases is offered in custom apps only).
        RecyclerView main = (RecyclerView) activity.findViewById(R.id.rv_main);
        RecyclerView settings = (RecyclerView) activity.findViewById(R.id.rv_settings);
        assertEquals(3, main.getAdapter().getItemCount());
        assertEquals(4, settings.getAdapter().getItemCount());
    }
}
