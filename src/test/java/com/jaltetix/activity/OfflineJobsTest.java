/*
 * Simulates losing and regaining the network by swapping the shadow ConnectivityManager's active
 * network info while FragmentChangeActivity runs against a stub publisher server. Each test drives
 * the no-network dialogs through their Retry and close controls. Before each test, setUp clears a
 * static cache field by reflection and starts the server. The helpers network, launch, retry and
 * count are shared by the three tests, which idle the main looper after every UI action so posted
 * work runs before the next check. They use await for results that come back from the server.
 */
package com.jaltetix.activity;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryFragment;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** A user who starts the app without a network and then gets it back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineJobsTest {
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        // The field is static, hence set(null, null); resetting it gives each test a fresh start
        // rather than whatever an earlier test in the same JVM left there.
        Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        server = PublisherServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * true installs a connected Wi-Fi NetworkInfo; false sets the active network to null, which
     * the app sees as having no network.
     */
    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) JaltetixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so
     * callers can drive the lifecycle later, as the first-launch test does with pause and resume.
     */
    private static ActivityController<FragmentChangeActivity> launch() {
        return Robolectric.buildActivity(FragmentChangeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
    }

    /** Taps Retry on the no-network dialog on top, and returns the one on top afterwards. */
    private static Dialog retry(Dialog noNetwork) {
        noNetwork.findViewById(R.id.btn_retry).performClick();
        // Idling lets the click's posted work run, so any replacement dialog exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int count(FragmentChangeActivity app, int pager) {
        ViewPager p = (ViewPager) app.findViewById(pager);
        // Yields 0 while the pager is absent or has no adapter, so await conditions can poll it
        // without null checks.
        return p == null || p.getAdapter() == null ? 0 : p.getAdapter().getCount();
    }

    @Test
    public void featuredHomeOfflineRetriesUntilTheNetworkIsBack() throws Exception {
        // Marks the app as launched before, so the first-launch restore prompt does not appear
        // over the screens under test.
        SharedPreferenceUtils.putIsFirstTimeLaunched(false);
        network(false);
        FragmentChangeActivity app = launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Launching offline shows the no-network dialog, which is the latest dialog shown.
        Dialog noNetwork = ShadowDialog.getLatestDialog();
        assertTrue(noNetwork.isShowing());

        // Still offline: Retry closes the dialog and opens a new one.
        Dialog again = retry(noNetwork);
        assertNotSame(noNetwork, again);
        assertTrue(again.isShowing());

        // Online: Retry loads the server's three featured covers.
        network(true);
        retry(again);
        // The load after Retry is asynchronous, so await polls until the pager holds the server's
        // three covers.
        await(() -> count(app, R.id.explore_pager) == 3);
    }

    @Test
    public void exploreOfflineRetryLoadsAndCloseOpensTheLibrary() throws Exception {
        SharedPreferenceUtils.putIsFirstTimeLaunched(false);
        FragmentChangeActivity app = launch().get();
        // Waits for the featured screen to finish loading online before the network is dropped.
        await(() -> count(app, R.id.explore_pager) == 3);
        RecyclerView menu = (RecyclerView) app.findViewById(R.id.rv_main);

        network(false);
        // Row 1 of the main menu is Explore, tapped while offline so it opens behind a no-network
        // dialog.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The network is restored before Retry, so Retry can load.
        network(true);
        retry(ShadowDialog.getLatestDialog());
        // Both lists arrive: the magazine tabs and the category grid.
        await(() -> count(app, R.id.explore_pager) > 0
                && ((RecyclerView) app.findViewById(R.id.grid_category)).getAdapter().getItemCount() > 0);

        // Offline again, a new Explore screen; the close icon leads to the library.
        network(false);
        // Going to row 0 (Featured) and back to row 1 builds a fresh Explore screen while offline.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-network dialog has its own Toolbar whose close control is an ImageButton child,
        // so every ImageButton child is clicked.
        Toolbar bar = (Toolbar) ShadowDialog.getLatestDialog().findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyLibraryFragment);
    }

    @Test
    public void firstLaunchOfflineOffersTheRestoreOnceOnline() throws Exception {
        // The restore prompt is looked up under the activity's canonical class name as its tag.
        String prompt = FragmentChangeActivity.class.getCanonicalName();
        network(false);
        // The first-launch flag is left untouched here, so this launch takes the first-launch
        // path.
        ActivityController<FragmentChangeActivity> controller = launch();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the restore prompt is not shown.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(prompt));

        // The user comes back to the app with a network.
        network(true);
        // Pausing and resuming runs the activity's resume path again, now with the network up.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(prompt) instanceof MessageDialogFragment);
    }
}
