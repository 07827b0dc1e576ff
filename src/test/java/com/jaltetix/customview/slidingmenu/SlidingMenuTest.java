package com.jaltetix.customview.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /** Builds itself as FragmentChangeActivity does: the menu set again after the content. */
    public static class MenuActivity extends BaseActivity {
        int opened;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            setBehindContentView(R.layout.menu_frame);
            getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, new MenuFragment(), "menu").commit();
            getSlidingMenu().setOnOpenListener(() -> opened++);
        }
    }

    public static class MenuFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void menuFragmentLandsInTheLastBehindViewAndEveryOpeningIsReported() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingMenu menu = activity.getSlidingMenu();

        View fragmentView = activity.getSupportFragmentManager().findFragmentByTag("menu").getView();
        assertSame(menu.getMenu(), activity.findViewById(R.id.menu_frame));
        assertSame(menu.getMenu(), fragmentView.getParent());
        assertEquals(2, menu.getChildCount());

        activity.toggle();
        assertTrue(menu.isMenuShowing());
        assertEquals(1, activity.opened);
        activity.toggle();
        assertFalse(menu.isMenuShowing());
        assertEquals(1, activity.opened);

        menu.showMenu();
        menu.showMenu();
        assertEquals(2, activity.opened);
        activity.showContent();
        shadowOf(Looper.getMainLooper()).idle();

        // A drag from the content's left edge to the right opens the menu too.
        drag(menu, 2, menu.getWidth() - 2);
        assertTrue(menu.isMenuShowing());
        assertEquals(3, activity.opened);

        // With sliding off (a dialog page is shown) a drag does not open it.
        menu.showContent(false);
        menu.setSlidingEnabled(false);
        drag(menu, 2, menu.getWidth() - 2);
        assertFalse(menu.isMenuShowing());
        assertEquals(3, activity.opened);
    }

    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
