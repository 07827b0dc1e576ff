package com.jaltetix.fragment.reader;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.activity.WebViewActivity;
import com.jaltetix.analytics.JaltetixAnalytics;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.qozix.tileview.TileView;
import com.jaltetix.qozix.tileview.active.active2.GalleryImageView;
import com.jaltetix.qozix.tileview.active.active2.MediaPlayerManager;
import com.jaltetix.qozix.tileview.active.active2.SoundPlayer;
import com.jaltetix.qozix.tileview.active.active2.VideoImageView;
import com.jaltetix.stubs.server.PublisherServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The reader's pages as a user reaches them from the featured covers (101 free, 102 paid with preview 2-3). */
@RunWith(RobolectricTestRunner.class)
public class ReaderPagesTest {
    private PublisherServer server;
    private FragmentChangeActivity shell;
    private ActivityController<MagazineViewerActivity> readerScreen;
    private MagazineViewerActivity reader;
    private ViewPager pager;

    @Before
    public void startApp() throws Exception {
        server = PublisherServer.start();
        // A fresh process: nothing bought, nothing kept on the device or waiting for download.
        freshProcess();
        MagazineResourceManager.initialize();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        freshProcess();
    }

    /** Per-process singletons start over. */
    private static void freshProcess() throws Exception {
        for (Field field : new Field[]{UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper"), Glide.class.getDeclaredField("glide"),
                MagazineResInfo.class.getDeclaredField("magazineResInfo"),
                MagazineResourceManager.class.getDeclaredField("magazineResourceManager"), JaltetixAnalytics.class.getDeclaredField("session")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The given catalogue, its link hotspots going to the page link jump. */
    private void serveJumpLink(String jump) throws Exception {
        server.stop();
        server = PublisherServer.start(new Scanner(PublisherServer.class.getResourceAsStream("catalogue.xml"), "UTF-8")
                .useDelimiter("\\A").next().replace("%root%en/terms?onlyhtml", jump));
    }

    /** The app from its launcher, then Read on the cover-th featured cover. */
    private void openFeatured(int cover) throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        shell = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
        await(() -> shell.findViewById(R.id.btn_read) != null && shell.findViewById(R.id.btn_read).getVisibility() == View.VISIBLE);
        if (cover > 0) {
            ((ViewPager) shell.findViewById(R.id.explore_pager)).setCurrentItem(cover);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shell.findViewById(R.id.btn_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open(shadowOf(shell).getNextStartedActivityForResult().intent);
    }

    private void open(Intent read) throws Exception {
        shadowOf(shell).clearNextStartedActivities();
        readerScreen = Robolectric.buildActivity(MagazineViewerActivity.class, read).setup();
        reader = readerScreen.get();
        pager = (ViewPager) reader.findViewById(R.id.explore_pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    /** Shows pager item i and waits for its page image; returns the page's TileView. */
    private TileView showPage(int i) throws Exception {
        pager.setCurrentItem(i);
        final ViewGroup page = (ViewGroup) ((PageFragment) pager.getAdapter().instantiateItem(pager, i)).getView()
                .findViewById(R.id.layout_full_page);
        await(() -> page.findViewById(R.id.layout_front_1) != null
                && ((GlideView) page.findViewById(R.id.layout_front_1)).getIvCover().getDrawable() != null);
        return (TileView) page.getChildAt(0);
    }

    /** A tap at a point given in page units (768 x 1024, base image twice as large). */
    private static void tap(View view, TileView tileView, float pageX, float pageY) {
        float x = (float) (pageX * 2 * tileView.getScale()) - tileView.getScrollX();
        float y = (float) (pageY * 2 * tileView.getScale()) - tileView.getScrollY();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is told from a double tap after a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static boolean allShown(List<? extends ImageView> views) {
        return !views.isEmpty() && views.stream().allMatch(view -> view.getDrawable() != null);
    }

    /** Page 2's YouTube and Vimeo thumbnails and its gallery show; a tap on the YouTube one opens the video. */
    @Test
    public void videosAndGalleryShowAndAVideoOpensInACustomTab() throws Exception {
        openFeatured(0);
        final TileView tileView = showPage(2);
        final List<VideoImageView> videos = find(tileView, VideoImageView.class, new ArrayList<>());
        final List<GalleryImageView> gallery = find(tileView, GalleryImageView.class, new ArrayList<>());
        assertEquals(2, videos.size());
        await(() -> allShown(videos) && allShown(gallery));

        // This device has no Chrome to bind to.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        tap(tileView, tileView, 192, 256);
        Intent video = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=yt101", video.getDataString());
    }

    /** A free issue of one's own with a custom video on page 2. */
    private static final String OWN_CATALOGUE = "<catalogue><set ID=\"5\" title=\"Own\" description=\"\" categories=\"10\">"
            + "<magazine ID=\"502\" title=\"Own\" volume=\"Two\" date=\"2024-02-01\" price=\"0\" featured=\"1\" pages=\"4\" colour=\"#1976d2\">"
            + "<page number=\"2\"><video><url><UID>clip502</UID></url><matrix>1,1,0,0,384,512</matrix>"
            + "<mask>-192,-128,192,-128,192,128,-192,128</mask></video></page></magazine></set></catalogue>";

    /** The thumbnail of a custom video on page 2 of an issue of one's own shows. */
    @Test
    public void aCustomVideoOfOnesOwnCatalogueShowsItsThumbnail() throws Exception {
        server.stop();
        server = PublisherServer.start(OWN_CATALOGUE);
        openFeatured(0);
        final List<VideoImageView> videos = find(showPage(2), VideoImageView.class, new ArrayList<>());
        assertEquals(1, videos.size());
        await(() -> allShown(videos));
    }

    /** The SoundCloud card resolves its track on the server; its play button streams it, a page change stops it. */
    @Test
    public void soundCloudCardPlaysItsTrackUntilThePageChanges() throws Exception {
        String stream = server.getRoot() + "soundcloud/tracks/4401/stream?client_id="
                + RuntimeEnvironment.getApplication().getString(R.string.sound_cloud_client_id);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        openFeatured(0);
        TileView tileView = showPage(2);
        SoundPlayer card = find(tileView, SoundPlayer.class, new ArrayList<>()).get(0);
        await(() -> "Theme".equals(title(card)));
        // A frame is drawn: the card lays out its play button there.
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));

        tap(card, tileView, 672, 768);
        await(() -> MediaPlayerManager.getInstance().isMediaPlaying());
        assertTrue(MediaPlayerManager.getInstance().chekElementEqualsIfSoundPlaying(stream));

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MediaPlayerManager.getInstance().chekElementEqualsIfSoundPlaying(stream));
    }

    private static String title(SoundPlayer card) {
        try {
            Field title = SoundPlayer.class.getDeclaredField("mTitle");
            title.setAccessible(true);
            return (String) title.get(card);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An issue saved to the library opens from it offline, from the stored XML and cached page images. */
    @Test
    public void aStoredIssueOpensOfflineFromTheDevice() throws Exception {
        openFeatured(0);
        showPage(0);
        ((MagazineViewerFragment) reader.getSupportFragmentManager().findFragmentByTag("magazineviewer")).downloadMenuAction();
        await(() -> !MagazineResourceManager.getInstance().getMagazineXml("101").isEmpty());
        reader.finish();
        server.stop();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);

        // As the library's "on this device" tab opens it.
        MagazineViewerActivity.launch(shell, "101", null, true, false);
        open(shadowOf(shell).getNextStartedActivity());
        assertEquals(6, pager.getAdapter().getCount());
        showPage(0);
    }

    /** An unbought paid issue shows its cover and preview pages 2-3; swiping past them asks to buy it. */
    @Test
    public void previewOfAPaidIssueEndsInTheBuyScreen() throws Exception {
        openFeatured(1);
        assertEquals("102", reader.getIntent().getStringExtra("MAGAZINE_ID"));
        assertEquals(3, pager.getAdapter().getCount());
        showPage(2);

        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 120, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 40, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent buy = shadowOf(reader).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), buy.getComponent().getClassName());
    }

    /** Back from a page of an issue not kept on the device closes the reader and drops its pending download. */
    @Test
    public void aRecreatedReaderStaysOnItsPage() throws Exception {
        openFeatured(0);
        showPage(3);
        readerScreen.recreate();
        pager = (ViewPager) readerScreen.get().findViewById(R.id.explore_pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void backLeavesTheReaderAndDropsItsPendingDownload() throws Exception {
        openFeatured(0);
        showPage(1);
        await(() -> !MagazineResourceManager.getInstance().getWaitingList().isEmpty());
        reader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.isFinishing());
        assertTrue(MagazineResourceManager.getInstance().getWaitingList().isEmpty());
    }

    /** The issue closed and read again in the same run, its page images now from memory: the link still opens. */
    @Test
    public void aLinkOpensWhenTheIssueIsReadAgain() throws Exception {
        openFeatured(0);
        showPage(1);
        reader.onBackPressed();
        readerScreen.pause().stop().destroy();
        open(reader.getIntent());
        TileView linkPage = showPage(1);
        tap(linkPage, linkPage, 384, 512);
        Intent link = shadowOf(reader).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.getRoot() + "en/terms?onlyhtml", link.getStringExtra("content"));
    }

    /** In landscape, an approved page jump shows the spread holding the page, odd or even. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void pageJumpInLandscapeShowsTheSpreadHoldingThePage() throws Exception {
        serveJumpLink("[5]");
        openFeatured(0);
        assertEquals(2, jumpFromSpreadOne());
        // The issue read again (as Read launched it), its hotspot now going to page 6.
        serveJumpLink("[6]");
        open(reader.getIntent());
        assertEquals(3, jumpFromSpreadOne());
    }

    /** Taps the link hotspot on spread 1 (pages 2-3) and approves the jump; returns the spread shown. */
    private int jumpFromSpreadOne() throws Exception {
        TileView spread = showPage(1);
        tap(spread, spread, 384, 512);
        DialogFragment prompt = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(PageFragment.class.getCanonicalName());
        prompt.getDialog().findViewById(R.id.button_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pager.getCurrentItem();
    }

    /** Three pages read and a link tapped offline, then the reader closed: the session waits in OFFLINE_ANALYTICS. */
    @Test
    public void offlineReadingSessionIsKeptWhenTheReaderCloses() throws Exception {
        openFeatured(0);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        TileView linkPage = showPage(1);
        tap(linkPage, linkPage, 384, 512);
        showPage(2);
        reader.onBackPressed();
        readerScreen.pause().stop().destroy();
        await(() -> !SharedPreferenceUtils.loadStringFromPreference("OFFLINE_ANALYTICS").isEmpty());

        JsonArray sessions = new JsonParser().parse(SharedPreferenceUtils.loadStringFromPreference("OFFLINE_ANALYTICS")).getAsJsonArray();
        assertEquals(1, sessions.size());
        JsonObject session = sessions.get(0).getAsJsonObject();
        assertEquals("101", session.get("magazineId").getAsString());
        assertEquals(3, session.getAsJsonArray("pageViews").size());
        JsonObject link = session.getAsJsonArray("linkActions").get(0).getAsJsonObject();
        assertEquals(server.getRoot() + "en/terms?onlyhtml", link.get("link").getAsString());
        assertEquals(1, link.get("count").getAsInt());
    }
}
