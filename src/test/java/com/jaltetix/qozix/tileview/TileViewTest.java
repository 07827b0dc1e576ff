/*
 * Tests TileView's page display and touch handling on a 1000 x 1500 page laid out in a 500 x 750
 * view. pageAtHalfScale and layout drive measure, layout and a looper idle so scale changes take
 * effect, and recordPageLoads collects the positions passed to onPageLoadCompleted. Two tests
 * fetch images from a PublisherServer, with URLs built by DetailLevelPatternParserDefault,
 * checking that zoom tiles exist only above the minimum scale and that a single-spread page is
 * split into block rows. The others check that setScale and double taps stay within
 * setScaleLimits, and that taps reach the hotspot and page listeners in content coordinates.
 */
package com.jaltetix.qozix.tileview;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltetix.R;

import com.jaltetix.data.magazinedata.activedata.ActiveData1;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.interfaces.PageImageLoadListener;
import com.jaltetix.qozix.tileview.active.ActiveEventListener;
import com.jaltetix.qozix.tileview.detail.DetailLevelPatternParser;
import com.jaltetix.qozix.tileview.detail.DetailLevelPatternParserDefault;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TileViewTest {

    /**
     * A portrait page of 1000 x 1500 page units, shown at scale 0.5 in a 500 x 750 view.
     */
    private TileView pageAtHalfScale() {
        TileView tileView = new TileView("spread", false);
        tileView.setPageSize(1000, 1500);
        tileView.setSize(1000, 1500);
        tileView.addDetailLevel(1f, "spread", 3, 10, "http://127.0.0.1:1/p%X%-%Y%.jpg", "http://127.0.0.1:1/p3.jpg",
                "7", 512, 512, 1L);
        // setScale runs before setScaleLimits; 0.5 already lies in 0.5..1.0, so the limits leave
        // it unchanged.
        tileView.setScale(0.5);
        tileView.setScaleLimits(0.5, 1.0);
        // At 0.5 the 1000 x 1500 page measures 500 x 750, exactly the view's size, so the whole
        // page is on screen without scrolling.
        tileView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        tileView.layout(0, 0, 500, 750);
        // idle() runs whatever the layout pass posted to the main looper before the view is used.
        shadowOf(Looper.getMainLooper()).idle();
        return tileView;
    }

    /** The positions the view reports as loaded, in order. */
    private static List<Integer> recordPageLoads(TileView tileView) {
        // A CopyOnWriteArrayList lets the listener add entries while await reads the list,
        // whichever thread calls back.
        final List<Integer> loaded = new CopyOnWriteArrayList<>();
        tileView.addImageLoadListener(new PageImageLoadListener() {
            @Override
            public void onPageLoadCompleted(int fromPosition) {
                loaded.add(fromPosition);
            }

            @Override
            public void onSinglePageLoadCompleted(int pagePosition, int fromPosition) {
            }
        });
        return loaded;
    }

    /**
     * Repeats the final steps of pageAtHalfScale so that, after a scale change, the view lays out
     * its tiles for the new scale.
     */
    private void layout(TileView tileView) {
        tileView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        tileView.layout(0, 0, 500, 750);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * As PageFragment builds a portrait page: the full page image at rest, the zoom tiles of the
     * detail level's pattern once zoomed in.
     */
    @Test
    public void pageImageLoadsFromTheServerAndZoomTilesFollowTheDetailLevelPattern() throws Exception {
        PublisherServer server = PublisherServer.start();
        try {
            DetailLevelPatternParser parser = new DetailLevelPatternParserDefault();
            String base = server.getRoot() + "res/pages/101/";
            // pagefullSuffix gives the full-page image URL and parse the zoom tile pattern, both
            // for page position 2, type png and the same final number.
            String fullPage = parser.pagefullSuffix(base + "%PNUM%_1.%TYPE%", 2, "png", 5L);
            String tilePattern = parser.parse(base + "%PNUM%_2-%X%-%Y%.%TYPE%", 2, "png", 5L);
            TileView tileView = new TileView("spread", false);
            // In a window, as on a reader page: Glide starts the page image when its view is drawn.
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            screen.setContentView(tileView, new ViewGroup.LayoutParams(500, 750));
            tileView.setPageSize(1000, 1500);
            tileView.setSize(1000, 1500);
            tileView.addDetailLevel(1f, "spread", 2, 6, tilePattern, fullPage, "101", 512, 512, 5L);
            final List<Integer> loaded = recordPageLoads(tileView);
            tileView.setScale(0.5);
            tileView.setScaleLimits(0.5, 1.0);
            layout(tileView);

            await(() -> !loaded.isEmpty());
            // The reported position is 2, the page position given to addDetailLevel.
            assertEquals(2, (int) loaded.get(0));
            GlideView page = (GlideView) tileView.findViewById(R.id.layout_front_1);
            assertNotNull(page.getIvCover().getDrawable());
            // The second child holds the zoom tiles, and at the minimum scale it has none.
            final ViewGroup tiles = (ViewGroup) tileView.getChildAt(1);
            assertEquals(0, tiles.getChildCount());

            // At 1.0 about the centre the view shows 250..750 x 375..1125: tile columns 0-1, rows 0-2.
            tileView.setScale(1.0);
            layout(tileView);
            assertEquals(6, tiles.getChildCount());
            // The wait ends only when every tile image has a drawable, so all six tile requests
            // were answered.
            await(() -> {
                for (int i = 0; i < tiles.getChildCount(); i++) {
                    if (((ImageView) tiles.getChildAt(i)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });

            // Back at the minimum scale every zoom tile is removed again.
            tileView.setScale(0.5);
            layout(tileView);
            assertEquals(0, tiles.getChildCount());
        } finally {
            server.stop();
        }
    }

    /**
     * A single spread page 2500 high in blocks of 1000: three block rows, the first loaded from the
     * server stand-in and reported.
     */
    @Test
    public void singleSpreadPageShowsItsFirstBlockFromTheServer() throws Exception {
        PublisherServer server = PublisherServer.start();
        try {
            DetailLevelPatternParser parser = new DetailLevelPatternParserDefault();
            String base = server.getRoot() + "res/pages/301/";
            TileView tileView = new TileView("single_spread", false);
            // 2500 / 1000 is 2.5, so a third, partial block row covers the last 500 units, which
            // is why the adapter count below is 3.
            tileView.setSize(1000, 2500);
            tileView.setPageSize(1000, 2500);
            tileView.setMagazineSize(1000, 1000);
            tileView.setMagazineScaleSize(1000, 1000);
            tileView.addDetailLevel(1f, "single_spread", 0, 4, parser.parse(base + "%PNUM%_2-%X%-%Y%.%TYPE%", 0, "png", 5L),
                    parser.pagefullSuffix(base + "%PNUM%_1.%TYPE%", 0, "png", 5L),
                    parser.parse(base + "%PNUM%_1-%Y%.%TYPE%", 0, "png", 5L), "301", "Wanderer", 512, 512, 5L);
            final List<Integer> loaded = recordPageLoads(tileView);
            tileView.setScale(0.5);
            tileView.setScaleLimits(0.5, 1.0);
            layout(tileView);

            // Each block row is a ListView item whose image sits in R.id.iv_block.
            final ListView blocks = (ListView) tileView.findViewById(R.id.listView);
            assertEquals(3, blocks.getAdapter().getCount());
            await(() -> !loaded.isEmpty());
            // The reported position is 0, the page position given to this detail level.
            assertEquals(0, (int) loaded.get(0));
            await(() -> ((ImageView) blocks.getChildAt(0).findViewById(R.id.iv_block)).getDrawable() != null);
        } finally {
            server.stop();
        }
    }

    private void touch(TileView tileView, long time, int action, float x, float y) {
        // Down and event time are both set to time, with no meta state, so each event's timing is
        // fully set by the caller.
        tileView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /**
     * A 50 ms press; idling 500 ms lets the gesture detector's double-tap timeout pass, so the
     * press counts as a single tap.
     */
    private void tap(TileView tileView, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(tileView, now, MotionEvent.ACTION_DOWN, x, y);
        touch(tileView, now + 50, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void doubleTap(TileView tileView, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(tileView, now, MotionEvent.ACTION_DOWN, x, y);
        touch(tileView, now + 50, MotionEvent.ACTION_UP, x, y);
        // The second press starts 100 ms after the first release, inside the double-tap timeout,
        // so the two presses count as one double tap.
        touch(tileView, now + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(tileView, now + 200, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void scaleStaysWithinTheLimitsWhenSetOrDoubleTapped() {
        TileView tileView = pageAtHalfScale();
        // 3 is clamped to the upper limit 1.0 and 0.1 to the lower limit 0.5.
        tileView.setScale(3);
        assertEquals(1.0, tileView.getScale(), 0);
        tileView.setScale(0.1);
        assertEquals(0.5, tileView.getScale(), 0);

        doubleTap(tileView, 100, 100);
        assertEquals(1.0, tileView.getScale(), 0);
        // At the maximum a double tap goes back to the minimum.
        doubleTap(tileView, 100, 100);
        assertEquals(0.5, tileView.getScale(), 0);
    }

    /**
     * In each hotspot the matrix's last two values place the centre, (200, 300) and (600, 900) in
     * page units, and the mask's ±50 corners make a 100 x 100 rect around it.
     */
    private static final String TWO_RECT_HOTSPOTS = "<active_data>"
            + "<hotspot><link>http://127.0.0.1/a</link><matrix>1,1,0,0,200,300</matrix>"
            + "<mask>-50,-50,50,-50,50,50,-50,50</mask><shape>rect</shape></hotspot>"
            + "<hotspot><link>http://127.0.0.1/b</link><matrix>1,1,0,0,600,900</matrix>"
            + "<mask>-50,-50,50,-50,50,50,-50,50</mask><shape>rect</shape></hotspot>"
            + "</active_data>";

    @Test
    public void tapOnEachOfTwoRectHotspotsReachesItsListenerInContentCoordinates() throws Exception {
        TileView tileView = pageAtHalfScale();
        // Persister reads the XML with strict mode off and returns the hotspots in document order,
        // so index 0 is a and 1 is b.
        List<ActiveDataParent> hotspots = new Persister().read(ActiveData1.class, TWO_RECT_HOTSPOTS, false).getList();
        final List<ActiveDataParent> tapped = new ArrayList<>();
        final List<int[]> pageTaps = new ArrayList<>();
        tileView.addTileViewEventListener(new TileView.TileViewEventListenerImplementation() {
            @Override
            public void onTap(int x, int y) {
                pageTaps.add(new int[]{x, y});
            }
        });
        tileView.drawActiveData(hotspots, new ActiveEventListener() {
            @Override
            public void onActiveTap(ActiveDataParent activeData, int x, int y) {
                tapped.add(activeData);
            }
        }, true);

        // Hotspot a covers 150..250 x 250..350 at scale 1, so 75..125 x 125..175 at scale 0.5.
        tap(tileView, 100, 150);
        // Hotspot b, at 550..650 x 850..950, is at 275..325 x 425..475.
        tap(tileView, 300, 450);
        // Outside both.
        tap(tileView, 400, 100);

        assertEquals(2, tapped.size());
        assertSame(hotspots.get(0), tapped.get(0));
        assertSame(hotspots.get(1), tapped.get(1));
        // Every tap reaches onTap, including those on hotspots, so there are three page taps but
        // only two hotspot taps.
        assertEquals(3, pageTaps.size());

        // Zoomed to 1.0 and scrolled, a tap is reported in content coordinates.
        tileView.setScale(1.0);
        // At scale 1.0 with a (500, 700) scroll, a tap at screen point (100, 200) lands on content
        // point (600, 900), the centre of hotspot b.
        tileView.scrollTo(500, 700);
        tap(tileView, 100, 200);
        assertEquals(3, tapped.size());
        assertSame(hotspots.get(1), tapped.get(2));
        // Index 3 is the fourth tap, the one made after zooming and scrolling.
        assertEquals(600, pageTaps.get(3)[0]);
        assertEquals(900, pageTaps.get(3)[1]);
    }
}
