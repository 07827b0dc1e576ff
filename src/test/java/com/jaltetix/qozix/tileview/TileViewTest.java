package com.jaltetix.qozix.tileview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltetix.data.magazinedata.activedata.ActiveData1;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.qozix.tileview.active.ActiveEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        tileView.setScale(0.5);
        tileView.setScaleLimits(0.5, 1.0);
        tileView.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY));
        tileView.layout(0, 0, 500, 750);
        shadowOf(Looper.getMainLooper()).idle();
        return tileView;
    }

    private void touch(TileView tileView, long time, int action, float x, float y) {
        tileView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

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
        touch(tileView, now + 150, MotionEvent.ACTION_DOWN, x, y);
        touch(tileView, now + 200, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void scaleStaysWithinTheLimitsWhenSetOrDoubleTapped() {
        TileView tileView = pageAtHalfScale();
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

    private static final String TWO_RECT_HOTSPOTS = "<active_data>"
            + "<hotspot><link>http://127.0.0.1/a</link><matrix>1,1,0,0,200,300</matrix>"
            + "<mask>-50,-50,50,-50,50,50,-50,50</mask><shape>rect</shape></hotspot>"
            + "<hotspot><link>http://127.0.0.1/b</link><matrix>1,1,0,0,600,900</matrix>"
            + "<mask>-50,-50,50,-50,50,50,-50,50</mask><shape>rect</shape></hotspot>"
            + "</active_data>";

    @Test
    public void tapOnEachOfTwoRectHotspotsReachesItsListenerInContentCoordinates() throws Exception {
        TileView tileView = pageAtHalfScale();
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
        assertEquals(3, pageTaps.size());

        // Zoomed to 1.0 and scrolled, a tap is reported in content coordinates.
        tileView.setScale(1.0);
        tileView.scrollTo(500, 700);
        tap(tileView, 100, 200);
        assertEquals(3, tapped.size());
        assertSame(hotspots.get(1), tapped.get(2));
        assertEquals(600, pageTaps.get(3)[0]);
        assertEquals(900, pageTaps.get(3)[1]);
    }
}
