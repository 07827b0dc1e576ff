/*
 * Drives FragmentChangeActivity's navigation shell against a stub publisher server. It covers
 * toolbar options, the sliding menu's two lists, a new intent that asks for the library, the
 * "settings" holder that hosts dialog-style pages, back handling, and the update notice driven by
 * version strings the server reports. Before every test, setUp starts the server and clears the
 * first-launch flag. The page helper reaches the hosted page through the "settings" fragment's
 * child tagged "dialog_content", and tapRow clicks a list row and idles the looper.
 */
package com.jaltetix.activity;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.UpdateFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.explore.ExploreFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** The shell around the screens: toolbar, sliding menu, library requests, dialog pages, back, update notice. */
@RunWith(RobolectricTestRunner.class)
public class ShellNavigationTest {
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        server = PublisherServer.start();
        // No restore prompt over the first screen.
        SharedPreferenceUtils.putIsFirstTimeLaunched(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null when no settings holder is attached, so tests can assert that a page closed by
     * checking for null.
     */
    private static Fragment page(FragmentChangeActivity app) {
        Fragment holder = app.getSupportFragmentManager().findFragmentByTag("settings");
        return holder == null ? null : holder.getChildFragmentManager().findFragmentByTag("dialog_content");
    }

    private static void tapRow(FragmentChangeActivity app, int list, int row) {
        ((RecyclerView) app.findViewById(list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        // Idling commits fragment transactions posted by the click before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toolbarMenuLibraryRequestDialogPagesAndBack() throws Exception {
        // The controller is kept so a new intent can be delivered to the same activity instance
        // later.
        ActivityController<FragmentChangeActivity> controller =
                Robolectric.buildActivity(FragmentChangeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        FragmentChangeActivity app = controller.get();

        // Home opens the menu; its Explore row switches the screen and closes it.
        app.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Runs work posted by the menu opening before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSlidingMenu().isMenuShowing());
        // Row 1 of the main list is Explore.
        tapRow(app, R.id.rv_main, 1);
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("content") instanceof ExploreFragment);
        assertFalse(app.getSlidingMenu().isMenuShowing());

        // Search opens the search screen for a result.
        app.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        // The shadow records the search start for a result instead of launching it, so its target
        // can be checked.
        ShadowActivity.IntentForResult search = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());

        // Another screen asks for the library (CLEAR_TOP on the singleTop launcher).
        controller.newIntent(new Intent(app, FragmentChangeActivity.class).putExtra("request_show_library", true));
        shadowOf(Looper.getMainLooper()).idle();
        // Checks that the library is visible, not merely added.
        assertTrue(app.getSupportFragmentManager().findFragmentByTag(MyLibraryFragment.TAG).isVisible());

        // The settings list's Login row opens the login page over the screen; back closes it.
        app.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the settings list is Login while logged out.
        tapRow(app, R.id.rv_settings, 0);
        assertTrue(page(app) instanceof LoginFragment);
        assertFalse(app.getSlidingMenu().isMenuShowing());
        app.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the whole settings holder, not only the page inside it.
        assertNull(app.getSupportFragmentManager().findFragmentByTag("settings"));

        // Back on the root screen keeps the app alive (sent to the background).
        app.onBackPressed();
        assertFalse(app.isFinishing());
    }

    @Test
    public void updateNoticeFromTheServer() throws Exception {
        // This version pair gives the optional update case; the 9.0/9.0 pair further down gives
        // the forced one.
        server.setAppVersions("9.0", "0.1");
        FragmentChangeActivity app = Robolectric.buildActivity(FragmentChangeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The versions come from the server asynchronously, so the test polls until the notice
        // page is hosted.
        await(() -> page(app) instanceof UpdateFragment);

        app.findViewById(R.id.btn_update).performClick();
        // The update button starts an ACTION_VIEW intent; only the action is checked.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // An optional update closes on back and waits three days.
        app.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(app));
        // UPDATE_DISPLAY_TIME holds an absolute time in ms, so subtracting now gives the remaining
        // wait. Three days is 72 × 3,600,000 = 259,200,000 ms, and the 71-hour lower bound allows
        // for time passing between the back press and this line.
        long wait = SharedPreferenceUtils.loadLongFromPreference("UPDATE_DISPLAY_TIME") - System.currentTimeMillis();
        assertTrue(wait > 71 * 3600_000L && wait <= 72 * 3600_000L);

        // A forced update stays.
        server.setAppVersions("9.0", "9.0");
        // A second activity is built against the same server, which now reports the forced pair.
        FragmentChangeActivity forced = Robolectric.buildActivity(FragmentChangeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        await(() -> page(forced) instanceof UpdateFragment);
        forced.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back leaves a forced notice in place.
        assertTrue(page(forced) instanceof UpdateFragment);
    }

    @Test
    public void closingTheUpdateNoticeKeepsTheWarningUnderIt() throws Exception {
        server.setAppVersions("9.0", "0.1");
        // The issueID extra makes the launch also show a MessageDialogFragment warning, and the
        // await waits for it alongside the update notice.
        FragmentChangeActivity app = Robolectric.buildActivity(FragmentChangeActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("issueID", "999")).setup().get();
        await(() -> page(app) instanceof UpdateFragment
                && app.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null);

        ((Toolbar) page(app).getView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child is clicked as the notice's close control.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page(app));
        // The warning stays added after the notice above it closes.
        assertTrue(app.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG).isAdded());
    }
}
