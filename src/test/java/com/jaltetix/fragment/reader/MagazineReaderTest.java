/*
 * Drives the magazine reader end to end against a local publisher server. Before each test, the
 * main activity is launched from its launcher intent and Read is clicked on the first featured
 * cover. The reader activity is then built from the intent the shell asked to start, and setup
 * waits until its pager has pages. The tests then use the shared reader, its viewer fragment and
 * its pager to check the page count, the thumbnail grid, sharing, saving to the library, the
 * download service and link hotspots. The server is stopped after each test.
 */
package com.jaltetix.fragment.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.WebViewActivity;
import com.jaltetix.qozix.tileview.TileView;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.service.MagazineResDownloadService;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The reader, opened as a user opens it: Read on the first featured cover (a free issue of 6 pages). */
@RunWith(RobolectricTestRunner.class)
public class MagazineReaderTest {
    /**
     * The server is replaced in every test, and each test stops its own server in stopServer.
     */
    private PublisherServer server;
    private MagazineViewerActivity reader;
    /**
     * The viewer is the fragment tagged "magazineviewer", and its menu actions drive several
     * tests.
     */
    private MagazineViewerFragment viewer;
    private ViewPager pager;

    @Before
    public void openFirstFeaturedIssue() throws Exception {
        server = PublisherServer.start();
        // The static cache wrapper is cleared so that every test starts without an instance from
        // an earlier test.
        Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final FragmentChangeActivity shell = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
        // Read is clicked only once the button exists and is visible, since the featured covers
        // load from the server first.
        waitFor(() -> shell.findViewById(R.id.btn_read) != null && shell.findViewById(R.id.btn_read).getVisibility() == View.VISIBLE);
        shell.findViewById(R.id.btn_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started activity, so the test takes the recorded intent and
        // checks that it names issue "101".
        Intent read = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals("101", read.getStringExtra("MAGAZINE_ID"));
        // The reader is built from that same intent, so it opens exactly as Read asked.
        reader = Robolectric.buildActivity(MagazineViewerActivity.class, read).setup().get();
        viewer = (MagazineViewerFragment) reader.getSupportFragmentManager().findFragmentByTag("magazineviewer");
        pager = (ViewPager) reader.findViewById(R.id.explore_pager);
        // The pager's adapter appears only after the issue data arrives, so later tests can rely
        // on a non-empty adapter.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The condition is polled up to 200 times, with the main looper idled and a 25 ms sleep each
     * round, for about 5 s. One more idle runs before the final assert, so work posted by the last
     * round also completes. If the condition is already true, there is no sleep: one idle runs,
     * then the assert.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The pager holds the issue's pages and the first page image comes from the server. */
    @Test
    public void theIssueOpensWithItsPagesAndFirstPageImage() throws Exception {
        // The issue's six pages give six pager items.
        assertEquals(6, pager.getAdapter().getCount());
        waitFor(() -> {
            GlideView page = (GlideView) reader.findViewById(R.id.layout_front_1);
            return page != null && page.getIvCover().getDrawable() != null;
        });
    }

    /** The grid offers the issue's spreads; a page picked there is where the pager goes. */
    @Test
    public void thumbnailGridJumpsToThePagePicked() throws Exception {
        viewer.gridMenuAction();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) reader.findViewById(R.id.recycler_view);
        // Cover alone, then 1-2, 3-4, 5.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Row 1 holds pages 1 and 2, and its second slot is page 2, so the pager moves to item 2.
        grid.getChildAt(1).findViewById(R.id.layout_item2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a page removes the grid fragment.
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("thumbnail"));
        assertEquals(2, pager.getCurrentItem());
    }

    /** Share opens the share screen for the issue. */
    @Test
    public void shareOpensTheShareScreen() throws Exception {
        viewer.shareMenuAction();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.getSupportFragmentManager().findFragmentByTag("share") instanceof ShareFragment);
    }

    /** Google+ asks for Google sign-in on two share pages in a row (a share page closed in between). */
    @Test
    public void googlePlusOnTwoSharePagesInARow() throws Exception {
        // The second round runs after the back press closed the first share page, so it shows that
        // sign-in is asked for again.
        for (int i = 0; i < 2; i++) {
            viewer.shareMenuAction();
            shadowOf(Looper.getMainLooper()).idle();
            reader.findViewById(R.id.iv_share_google).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Reading the next started activity consumes it, so each round checks only its own
            // intent.
            assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(reader).getNextStartedActivityForResult().intent.getAction());
            reader.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saving to the library stores the issue's XML and lists it as on this device. */
    @Test
    public void saveToLibraryStoresTheIssue() throws Exception {
        final MagazineResourceManager resources = MagazineResourceManager.getInstance();
        viewer.downloadMenuAction();
        // The XML for issue "101" starts out empty and is filled once the download action
        // finishes.
        waitFor(() -> !resources.getMagazineXml("101").isEmpty());
        assertTrue(resources.getOnThisDeviceMagazineIds().contains("101"));
    }

    /** Opening the issue starts the download service; it fetches the pages and reports the percent. */
    @Test
    public void downloadServiceFetchesTheIssueAndReportsProgress() throws Exception {
        // Robolectric records started services without running them, so the test waits for the
        // recorded intent.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MagazineResDownloadService.class.getName(), service.getComponent().getClassName());
        // The service is created and run by hand with flags 0 and start id 1 to make it do the
        // download.
        Robolectric.buildService(MagazineResDownloadService.class, service).create().startCommand(0, 1);
        final TextView percent = (TextView) reader.findViewById(R.id.tv_percent);
        // Non-empty percent text shows that progress reached the reader.
        waitFor(() -> percent.getText().length() > 0);
        assertTrue(MagazineResourceManager.getInstance().getMagazineDownloadedResCount("101") > 0);
    }

    /** A page's link hotspot is drawn on the page; a tap on it opens the link in the app's web view. */
    @Test
    public void tapOnALinkHotspotOpensTheLink() throws Exception {
        pager.setCurrentItem(1);
        // instantiateItem returns the pager's fragment for item 1, the page whose hotspot is
        // tapped.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        final ViewGroup fullPage = (ViewGroup) page.getView().findViewById(R.id.layout_full_page);
        // Active areas are drawn once the page image has loaded.
        waitFor(() -> fullPage.findViewById(R.id.layout_front_1) != null
                && ((GlideView) fullPage.findViewById(R.id.layout_front_1)).getIvCover().getDrawable() != null);
        TileView tileView = (TileView) fullPage.getChildAt(0);
        float x = tileView.getWidth() / 2f, y = tileView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the centre of the tile view make a tap.
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tileView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The 500 ms idle lets the single tap be told apart from a double tap before the activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent link = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        // The web view receives the link under the "content" extra as an absolute address on the
        // running server.
        assertEquals(server.getRoot() + "en/terms?onlyhtml", link.getStringExtra("content"));
    }
}
