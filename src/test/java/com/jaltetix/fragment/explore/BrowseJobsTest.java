/*
 * Drives the app's browsing screens end to end against a local publisher server that serves a
 * catalogue and its images. Helpers chain one screen to the next: launch opens home from the
 * launcher intent, tapItem clicks a row and returns the intent it started, and open checks that
 * intent's target and builds that activity. Each test can thus walk from featured or explore
 * through category, subcategory and issues to the reader as a user would. Loading does not finish
 * on the main thread alone, so most checks go through waitFor or a similar loop that idles the
 * main looper and sleeps until the expected state shows. Some tests restart the server with a
 * catalogue of their own, and tablet tests set resource qualifiers.
 */
package com.jaltetix.fragment.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.ExplorePagerCategoryActivity;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SearchActivity;
import com.jaltetix.activity.tablet.ExploreTabCategoryActivity;
import com.jaltetix.activity.tablet.ExploreTabSubCategoryActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.constants.Paths;
import com.jaltetix.fragment.MultiSetFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.glide.utils.cache.UnlimitedDiskCacheWrapper;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Browsing the catalogue as a user does: featured, explore, categories, search, issues. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private PublisherServer server;

    @Before
    public void startServer() throws Exception {
        // The static wrapper field is set to null before each test, so a disk cache wrapper that
        // an earlier test built is not reused.
        Field wrapper = UnlimitedDiskCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // The default catalogue; some tests replace it with a server of their own.
        server = PublisherServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls shown up to 100 times, idling the main looper before each check and sleeping 50 ms
     * after each miss. It gives up with an AssertionError after about five seconds of sleep. A
     * NullPointerException counts as not shown yet, so callers may chain lookups on views or
     * adapters that do not exist yet.
     */
    private static void waitFor(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (shown.call()) return;
            } catch (NullPointerException notYet) {
                // the view or its data is not there yet
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown in time");
    }

    private static FragmentChangeActivity launch() {
        // The package's launch intent starts the home screen as the device's launcher would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup().get();
    }

    /** From the launcher: Explore, then its first category (Fashion), on the given screen. */
    private static <T extends Activity> T exploreFashion(Class<T> screen) throws Exception {
        FragmentChangeActivity home = launch();
        // A viewId of 0 clicks the whole row; here that is row 1 of the main list, the Explore
        // entry.
        tapItem(home, R.id.rv_main, 1, 0);
        return open(tapItem(home, R.id.grid_category, 0, R.id.iv_background), screen);
    }

    /** From the launcher on a tablet: Explore, Fashion, then its first subcategory (Street style). */
    private static ExploreTabSubCategoryActivity streetStyle() throws Exception {
        return open(tapItem(exploreFashion(ExploreTabCategoryActivity.class), R.id.grid_category, 0, R.id.iv_background),
                ExploreTabSubCategoryActivity.class);
    }

    /** Clicks a view of the item at pos, and returns the screen that the click started. */
    private static Intent tapItem(Activity activity, int listId, int pos, int viewId) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // findViewHolderForAdapterPosition returns null until the row is bound, so the click waits
        // for that row.
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        View item = list.findViewHolderForAdapterPosition(pos).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next intent recorded as started, or null if the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails at once if the click opened a different screen from the one the caller expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Serves a catalogue of its own: Fashion / Street style holds set 7 (issues 1001-1045) and set 8 (1046, 1047). */
    private void serveLongSet() throws Exception {
        StringBuilder issues = new StringBuilder();
        for (int i = 1; i <= 47; i++) {
            // With i running from 1 to 47, set 7 is closed just before issue 46, so set 7 holds
            // issues 1001 to 1045 and set 8 holds 1046 and 1047; both sets list categories 10 and
            // 11.
            if (i == 46) issues.append("</set><set ID=\"8\" title=\"Small\" categories=\"10,11\">");
            issues.append("<magazine ID=\"" + (1000 + i) + "\" title=\"Big\" volume=\"No " + i
                    + "\" date=\"2024-01-01\" price=\"0\" pages=\"2\" colour=\"#d32f2f\"/>");
        }
        // The running server is stopped first so the new one can take its place.
        server.stop();
        server = PublisherServer.start("<catalogue><type ID=\"1\" name=\"Magazines\" images=\"res/c/%top_key%.png\" sub_images=\"res/c/%sub_key%.png\">"
                + "<top_category ID=\"10\" name=\"Fashion\" key=\"F\"><category ID=\"11\" name=\"Street style\" key=\"S\"/></top_category></type>"
                + "<set ID=\"7\" title=\"Big\" categories=\"10,11\">" + issues + "</set><tab name=\"Latest\" magazines=\"1001\"/></catalogue>");
    }

    /** Scrolls the list to its end until no more pages come; it then holds n items. */
    private static void scrollToEnd(RecyclerView list, int n) throws Exception {
        // At least 20 rounds run even once n items are in, so any extra page would still arrive
        // and fail the final count; at most 100 run. Each round scrolls far past the end to pull
        // in the next page.
        for (int i = 0; i < 100 && (i < 20 || list.getAdapter().getItemCount() < n); i++) {
            list.scrollBy(9999, 9999);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(n, list.getAdapter().getItemCount());
    }

    private static Intent read(Activity issues) throws Exception {
        // Read is looked for only once it is shown, after the issue's details have loaded.
        waitFor(() -> issues.findViewById(R.id.btn_read).isShown());
        issues.findViewById(R.id.btn_read).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reader = shadowOf(issues).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), reader.getComponent().getClassName());
        return reader;
    }

    @Test
    public void featuredCoverTapOpensTheIssueWithItsSubscriptionStatus() throws Exception {
        FragmentChangeActivity home = launch();
        ViewPager covers = (ViewPager) home.findViewById(R.id.explore_pager);
        // Covers arrive asynchronously, and the pager gains children once the first one is in.
        waitFor(() -> covers.getChildCount() > 0);
        ((GlideView) covers.getChildAt(0).findViewById(R.id.view_image)).getIvCover().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra("MAGAZINE_ID"));
        // The reader receives a subscription status along with the issue id; only its presence is
        // checked.
        assertNotNull(reader.getStringExtra("MAGAZINE_SUBSCTIPTION_STATUS"));
    }

    @Test
    public void exploreCategoryThenMagazineThenRead() throws Exception {
        // Fashion: the Popular tab, then its subcategories; the grid holds both of its sets.
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        // Fashion's grid holds 5 issues from its sets; position 1 is the one opened below.
        waitFor(() -> ((RecyclerView) fashion.findViewById(R.id.fragment_list_rv)).getAdapter().getItemCount() == 5);
        assertEquals("Fashion", ((TextView) fashion.findViewById(R.id.toolbar_title)).getText().toString());
        ViewPager tabs = (ViewPager) fashion.findViewById(R.id.viewpager);
        // Page 0 is the Popular tab, and page 1 is the first subcategory.
        assertEquals("Street style", tabs.getAdapter().getPageTitle(1));

        MagazineIssuesActivity issues = open(
                tapItem(fashion, R.id.fragment_list_rv, 1, R.id.view_image), MagazineIssuesActivity.class);
        // The selected issue heads the list of its set: header, banner row, the two others.
        waitFor(() -> ((RecyclerView) issues.findViewById(R.id.rv_issues)).getAdapter().getItemCount() == 4);
        assertEquals("102", read(issues).getStringExtra("MAGAZINE_ID"));
    }

    /** A top category without subcategories opens on its Popular tab alone, with its issue. */
    @Test
    public void aTopCategoryWithoutSubcategoriesOpensWithItsIssue() throws Exception {
        server.stop();
        // A catalogue with one top category and no subcategory, holding one set with one issue.
        server = PublisherServer.start("<catalogue><type ID=\"1\" name=\"Magazines\" images=\"res/c/%top_key%.png\" sub_images=\"res/c/%sub_key%.png\">"
                + "<top_category ID=\"10\" name=\"Fashion\" key=\"F\"/></type><set ID=\"7\" title=\"Solo\" categories=\"10\">"
                + "<magazine ID=\"1001\" title=\"Solo\" volume=\"No 1\" date=\"2024-01-01\" price=\"0\" pages=\"2\" colour=\"#d32f2f\"/>"
                + "</set><tab name=\"Latest\" magazines=\"1001\"/></catalogue>");
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        waitFor(() -> ((RecyclerView) fashion.findViewById(R.id.fragment_list_rv)).getAdapter().getItemCount() == 1);
        // Only the Popular tab remains when there is no subcategory.
        assertEquals(1, ((ViewPager) fashion.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    /** On a phone, the issues of a set stay as they were, once each, when the screen is recreated. */
    @Test
    public void issuesOfASetStayOnceWhenTheScreenIsRecreated() throws Exception {
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        ActivityController<MagazineIssuesActivity> issues = Robolectric.buildActivity(MagazineIssuesActivity.class,
                tapItem(fashion, R.id.fragment_list_rv, 1, R.id.view_image)).setup();
        waitFor(() -> ((RecyclerView) issues.get().findViewById(R.id.rv_issues)).getAdapter().getItemCount() == 4);
        // recreate destroys and rebuilds the activity as a configuration change does; the list
        // must still hold 4 rows afterwards, not more.
        issues.recreate();
        waitFor(() -> issues.get().findViewById(R.id.btn_read).isShown());
        assertEquals(4, ((RecyclerView) issues.get().findViewById(R.id.rv_issues)).getAdapter().getItemCount());
        assertEquals("102", read(issues.get()).getStringExtra("MAGAZINE_ID"));
    }

    /** On a phone, another issue of the set opens its own page, whose Read stays on screen and reads that issue. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anotherIssueOfTheSetOpensItsPageWithReadOnScreen() throws Exception {
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        MagazineIssuesActivity issues = open(
                tapItem(fashion, R.id.fragment_list_rv, 1, R.id.view_image), MagazineIssuesActivity.class);
        // Tapping another issue of the set swaps the page in the fragment tagged content, whose
        // Read button is used below.
        tapItem(issues, R.id.rv_issues, 1, R.id.view_image);
        View read = issues.getSupportFragmentManager().findFragmentByTag("content").getView().findViewById(R.id.btn_read);
        // A height above zero shows that the swapped page's Read button has been laid out.
        waitFor(() -> read.getHeight() > 0);
        read.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reader opens issue 101, not the issue that the page was first opened on.
        assertEquals("101", shadowOf(issues).getNextStartedActivity().getStringExtra("MAGAZINE_ID"));
    }

    /** On a phone, Read on a protected issue's own page asks for its password; only the right one reads it. */
    @Test
    public void readOnAProtectedIssuesPageAsksForItsPassword() throws Exception {
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        RecyclerView grid = (RecyclerView) fashion.findViewById(R.id.fragment_list_rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        // Scrolling first gets row 4 bound, so tapItem can find its holder.
        grid.scrollToPosition(4);
        MagazineIssuesActivity issues = open(
                tapItem(fashion, R.id.fragment_list_rv, 4, R.id.view_image), MagazineIssuesActivity.class);
        RecyclerView set = (RecyclerView) issues.findViewById(R.id.rv_issues);
        waitFor(() -> set.getAdapter().getItemCount() == 3);
        // Likewise row 2 of the issue's set is scrolled to before it is tapped.
        set.scrollToPosition(2);
        tapItem(issues, R.id.rv_issues, 2, R.id.view_image);
        View read = issues.getSupportFragmentManager().findFragmentByTag("content").getView().findViewById(R.id.btn_read);
        waitFor(() -> read.getHeight() > 0);
        read.performClick();
        // An empty password and a wrong one each show their own message; the right one shows none
        // and starts the reader.
        assertEquals(issues.getString(R.string.required_message_password), access(issues, ""));
        assertEquals(issues.getString(R.string.password_protected_fail), access(issues, "guess"));
        access(issues, "open sesame");
        assertEquals("202", shadowOf(issues).getNextStartedActivity().getStringExtra("MAGAZINE_ID"));
    }

    /** Types a password on the password page and taps Access; returns the message that shows, if one does. */
    private static String access(FragmentActivity screen, String password) throws Exception {
        // The password page appears after Read asynchronously, so its host fragment is waited for.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("settings") != null);
        View page = screen.getSupportFragmentManager().findFragmentByTag("settings")
                .getChildFragmentManager().findFragmentByTag("dialog_content").getView();
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        page.findViewById(R.id.btn_access).performClick();
        // Ends when a message dialog is showing or a screen has been started, whichever comes
        // first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || shadowOf(screen).peekNextStartedActivity() != null);
        Dialog message = ShadowDialog.getLatestDialog();
        // A null result means no message showed, so the access went through and started the
        // reader.
        if (message == null || !message.isShowing()) return null;
        // Dismissing the dialog stops the next call from taking this old one for a new message.
        message.dismiss();
        return ((TextView) message.findViewById(R.id.tv_description)).getText().toString();
    }

    /** From the launcher: Explore, then its search action. */
    private static SearchActivity openSearch() throws Exception {
        FragmentChangeActivity home = launch();
        // Featured hides the search action; Explore shows it.
        tapItem(home, R.id.rv_main, 1, 0);
        // The action is clicked only once Explore has made it visible.
        waitFor(() -> home.findViewById(R.id.menu_search).isShown());
        home.findViewById(R.id.menu_search).performClick();
        return open(shadowOf(home).getNextStartedActivity(), SearchActivity.class);
    }

    @Test
    public void searchFromTheToolbarFindsIssuesByKeyword() throws Exception {
        SearchActivity search = openSearch();
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("spring", false);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.fragment_list_rv);
        // Up to 60 rounds, each advancing the main looper's clock by 100 ms so that delayed work
        // posted by the search can run, until a result arrives.
        for (int i = 0; i < 60 && results.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("1 " + search.getString(R.string.search_result),
                ((TextView) search.findViewById(R.id.tv_result_count)).getText().toString());

        Intent issues = tapItem(search, R.id.fragment_list_rv, 0, R.id.view_image);
        assertEquals(MagazineIssuesActivity.class.getName(), issues.getComponent().getClassName());
        assertEquals("102", issues.getStringExtra("MAGAZINE_ID"));
        // The issues screen is told that it was reached from search.
        assertTrue(issues.getBooleanExtra("navigated_from_search", false));
    }

    /** A query typed offline is the one that Retry sends once the network is back. */
    @Test
    public void retryAfterAnOfflineSearchSendsItsQuery() throws Exception {
        SearchActivity search = openSearch();
        ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network is kept so it can be restored after the offline query.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the query shows NoConnectionDialog instead of reaching the
        // server.
        network.setActiveNetworkInfo(null);
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("spring", false);
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG) != null);
        // The network comes back before Retry, so the retried request can reach the server.
        network.setActiveNetworkInfo(online);
        ((DialogFragment) search.getSupportFragmentManager().findFragmentByTag(NoConnectionDialog.TAG))
                .getDialog().findViewById(R.id.btn_retry).performClick();
        TextView count = (TextView) search.findViewById(R.id.tv_result_count);
        // One result shows that Retry sent the query typed while offline.
        waitFor(() -> count.getText().toString().equals("1 " + search.getString(R.string.search_result)));
    }

    /** A magazine-set list that the server answers with an error status shows the empty state. */
    @Test
    public void aSetListAnsweredWithAnErrorStatusShowsNoMagazines() throws Exception {
        FragmentChangeActivity home = launch();
        // Paths.BASE is a static base address and stays changed after this line; under missing/
        // the set list request gets an error status.
        Paths.BASE = server.getRoot() + "missing/";
        MultiSetFragment sets = MultiSetFragment.newFragment();
        home.switchContent(sets, R.id.content_frame, "content");
        // The wait ends once no view with the stub's id is left in the fragment's view.
        waitFor(() -> sets.getView().findViewById(R.id.view_stub_no_magazine) == null);
    }

    @Test
    public void categoryTabPagesEveryMagazineOnceInOrder() throws Exception {
        serveLongSet();
        ExplorePagerCategoryActivity fashion = exploreFashion(ExplorePagerCategoryActivity.class);
        RecyclerView grid = (RecyclerView) fashion.findViewById(R.id.fragment_list_rv);
        // 47 items: the 45 of set 7, then the 2 of set 8.
        scrollToEnd(grid, 47);
        for (int i = 0; i < 47; i++) {
            grid.scrollToPosition(i);
            // Position i must open issue 1001 + i, so every issue shows once and in order.
            assertEquals("" + (1001 + i), tapItem(fashion, R.id.fragment_list_rv, i, R.id.view_image).getStringExtra("MAGAZINE_ID"));
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletIssuesPageToTheLastIssueKeepingTheSelectedOne() throws Exception {
        serveLongSet();
        ExploreTabSubCategoryActivity street = streetStyle();
        RecyclerView grid = (RecyclerView) street.findViewById(R.id.fragment_list_rv);
        scrollToEnd(grid, 47);
        // Position 29 holds issue 1030, shown as No 30.
        grid.scrollToPosition(29);
        // Issue 30 is not on the set's first page of 20.
        MagazineIssuesTabletActivity issues = open(
                tapItem(street, R.id.fragment_list_rv, 29, R.id.view_image), MagazineIssuesTabletActivity.class);
        RecyclerView covers = (RecyclerView) issues.findViewById(R.id.rv_featured);
        // The covers row pages through set 7 alone, 45 issues, arriving as 20, 40, then 45.
        scrollToEnd(covers, 45);
        // Paging in more covers keeps the issue that was opened selected.
        assertEquals("No 30", ((TextView) issues.findViewById(R.id.tv_volume)).getText().toString());
        for (int i = 0; i < 45; i++) {
            covers.scrollToPosition(i);
            tapItem(issues, R.id.rv_featured, i, R.id.iv_cover);
            // Tapping cover i selects issue No i + 1.
            assertEquals("No " + (i + 1), ((TextView) issues.findViewById(R.id.tv_volume)).getText().toString());
        }
        // The last cover tapped, issue 1045, is the selected one, and Read opens it.
        assertEquals("1045", read(issues).getStringExtra("MAGAZINE_ID"));
    }

    /** A tablet turned once the second page is in still pages to the set's last issue, each issue once, in order. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletIssuesTurnedMidwayStillPageToTheLastIssue() throws Exception {
        serveLongSet();
        ExploreTabSubCategoryActivity street = streetStyle();
        ActivityController<MagazineIssuesTabletActivity> issues = Robolectric.buildActivity(MagazineIssuesTabletActivity.class,
                tapItem(street, R.id.fragment_list_rv, 0, R.id.view_image)).setup();
        RecyclerView covers = (RecyclerView) issues.get().findViewById(R.id.rv_featured);
        // The first page brings 20 covers, and one scroll to the end brings the second, 40 in all.
        waitFor(() -> covers.getAdapter().getItemCount() == 20);
        covers.scrollBy(9999, 9999);
        waitFor(() -> covers.getAdapter().getItemCount() == 40);

        // Adding the portrait qualifier makes recreate rebuild the screen as if the tablet were
        // turned.
        RuntimeEnvironment.setQualifiers("+port");
        issues.recreate();
        scrollToEnd((RecyclerView) issues.get().findViewById(R.id.rv_featured), 45);
        // The fragment tagged magazineIssues exposes the issues it holds, so their order can be
        // checked by id.
        MagazineIssueFragment list = (MagazineIssueFragment) issues.get().getSupportFragmentManager().findFragmentByTag("magazineIssues");
        for (int i = 0; i < 45; i++) {
            assertEquals("" + (1001 + i), list.getIssues().get(i).getId());
        }
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletCategoryThenSubcategoryThenIssues() throws Exception {
        ExploreTabCategoryActivity fashion = exploreFashion(ExploreTabCategoryActivity.class);
        LinearLayout tabRow = (LinearLayout) fashion.findViewById(R.id.layout_explore_tab);
        waitFor(() -> ((ViewPager) fashion.findViewById(R.id.explore_pager)).getAdapter().getCount() == 5);
        // The tab row holds a single child.
        assertEquals(1, tabRow.getChildCount());

        ExploreTabSubCategoryActivity street = open(
                tapItem(fashion, R.id.grid_category, 0, R.id.iv_background), ExploreTabSubCategoryActivity.class);
        assertEquals("Street style", ((TextView) street.findViewById(R.id.toolbar_title)).getText().toString());
        // Row 1 of Street style's grid opens the issues screen checked below.
        MagazineIssuesTabletActivity issues = open(
                tapItem(street, R.id.fragment_list_rv, 1, R.id.view_image), MagazineIssuesTabletActivity.class);
        // The covers row holds the 3 issues of the opened issue's set.
        waitFor(() -> ((RecyclerView) issues.findViewById(R.id.rv_featured)).getAdapter().getItemCount() == 3);
        assertEquals("Mode Monthly", ((TextView) issues.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("February 01, 2024", ((TextView) issues.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("102", read(issues).getStringExtra("MAGAZINE_ID"));
    }
}
