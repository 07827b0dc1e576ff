/*
 * Each test prepares the server through RemoteApiManager calls outside the UI, launches
 * FragmentChangeActivity as the launcher would, then drives it through the helpers. tapMenuRow
 * opens a page, and type and tap act on the page that page() finds inside the "settings" fragment.
 * idle pumps the main looper and sleeps between rounds, so answers from other threads can post and
 * be handled. Results are read from shared preferences, the latest dialog or toast,
 * MagazineResInfo and the server itself. setUp starts the server and clears static state so each
 * test starts alone.
 */
package com.jaltetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.RegInAppRequestModel;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.mylibrary.MyLibraryItemFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.PrivacyPolicyFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.stubs.server.PublisherServer;
import com.jaltetix.utils.MagazineUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

/**
 * The account pages and the library as a user reaches them: from the launcher through the menu's
 * rows, typing and tapping, against the publisher's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Started in setUp and stopped in tearDown for every test.
     */
    private PublisherServer server;
    /**
     * Sets up and checks server data directly, without the app's pages.
     */
    private final RemoteApiManager api = new RemoteApiManager();
    private FragmentChangeActivity activity;
    private ActivityController<FragmentChangeActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = PublisherServer.start();
        // A fresh process each time: no ids and no listeners left by an earlier run.
        MagazineResInfo.getInstance().clearIds();
        // Static state outlives the activity, so it is reset before each test.
        AccountLogin.sAccountLogin = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An account on the server that bought issue 102; the app is left logged out. */
    private void accountThatBoughtFebruary() throws Exception {
        api.createAccount("Ann Reader", "ann@example.com", "secret").execute();
        // The secret string is fetched and stored in preferences before the login call below runs.
        SharedPreferenceUtils.storeStringInPreference("SEC_STR",
                api.getLoginSecStr().execute().body().getResponse().getGetLoginSecStr().getSecstr());
        api.login("ann@example.com", "secret").execute();
        // Records issue "102" as bought by this account, which later tests check as bought or
        // payable.
        api.regInAppPurchase(RegInAppRequestModel.getInstance("102", "magazine", null, "GPA.1", "com.jaltetix.fashioncollection",
                "com.jaltetix.issue.102", "1700000000000", 0, "token", 0, "EUR")).execute();
    }

    private void launch() throws Exception {
        // The launcher intent is used so the activity starts the way the home screen would start
        // it.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(FragmentChangeActivity.class, launcher).setup();
        activity = controller.get();
        // At least 20 × 30 ms of pumping, so the startup requests can finish.
        idle(20);
    }

    private void idle(int rounds) throws InterruptedException {
        // Each round runs the queued main-thread tasks, then sleeps 30 ms so background work can
        // post. For example, idle(40) waits at least 1.2 s.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Opens the menu and taps a row of one of its lists. */
    private void tapMenuRow(int list, int row) throws Exception {
        // Opens without animation, so the rows exist at once.
        activity.getSlidingMenu().showMenu(false);
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        // Laid out by hand so the RecyclerView creates its row views.
        // findViewHolderForAdapterPosition finds only rows that are laid out.
        int size = View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY);
        rows.measure(size, size);
        rows.layout(0, 0, 1500, 1500);
        // A negative row counts from the end. For example, -1 with 6 rows taps row 5.
        rows.findViewHolderForAdapterPosition(row < 0 ? rows.getAdapter().getItemCount() + row : row).itemView.performClick();
        idle(5);
    }

    /** Logs in from the menu's login page with Ann's account. */
    private void logInAsAnn() throws Exception {
        // While logged out, row 0 of the settings list opens the login page.
        tapMenuRow(R.id.rv_settings, 0);
        type(R.id.et_account, "ann@example.com");
        type(R.id.et_password, "secret");
        tap(R.id.btn_submit);
    }

    private Fragment page() {
        // Null when the host or its content is gone. The tests read null as "page closed".
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("settings");
        return host == null ? null : host.getChildFragmentManager().findFragmentByTag("dialog_content");
    }

    private void type(int id, String text) {
        ((EditText) page().getView().findViewById(id)).setText(text);
    }

    private void tap(int id) throws Exception {
        // 40 rounds give the server's answer time to come back and be shown.
        page().getView().findViewById(id).performClick();
        idle(40);
    }

    private static String message() {
        // Null when the latest dialog was dismissed, so a passing step can be told from one that
        // showed an error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString() : null;
    }

    @Test
    public void loginRefusesAWrongPasswordThenUnlocksTheBoughtIssueUntilLogout() throws Exception {
        accountThatBoughtFebruary();
        // The server account exists but the app starts logged out.
        SharedPreferenceUtils.clearAllExceptGlobalData();
        launch();
        // Read from the server, so payability can be checked against the bought ids.
        Magazine february = api.getMagazineMobileFull("102").execute().body().getResponse().getMagazineMobileFull().getMagazine();

        tapMenuRow(R.id.rv_settings, 0);
        type(R.id.et_account, "ann@example.com");
        type(R.id.et_password, "wrong");
        tap(R.id.btn_submit);
        assertEquals("Wrong e-mail or password.", message());
        assertFalse(SharedPreferenceUtils.isUserLoggedIn());

        type(R.id.et_password, "secret");
        tap(R.id.btn_submit);
        assertNull(page());
        assertEquals("Ann Reader", SharedPreferenceUtils.loadStringFromPreference("FULL_NAME"));
        // Not payable, because the bought ids now include "102".
        assertFalse(MagazineUtils.isIssuePayable(february, MagazineResInfo.getInstance().getBoughtIds()));

        // While logged in, the last settings row logs out, and button_second confirms in the
        // dialog it shows.
        tapMenuRow(R.id.rv_settings, -1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
        idle(5);
        assertFalse(SharedPreferenceUtils.isUserLoggedIn());
        // Logging out empties the bought ids, so the issue is payable again.
        assertTrue(MagazineUtils.isIssuePayable(february, MagazineResInfo.getInstance().getBoughtIds()));
    }

    /** Guest data that the server does not bind to the account still lets the login finish and load the bought issues. */
    @Test
    public void loginWithAnUnboundGuestStillClosesThePage() throws Exception {
        accountThatBoughtFebruary();
        SharedPreferenceUtils.clearAllExceptGlobalData();
        // Guest data whose id the server does not know.
        SharedPreferenceUtils.putGuestUserData("no-such-guest", true);
        launch();
        logInAsAnn();
        assertNull(page());
        assertTrue(MagazineResInfo.getInstance().getBoughtIds().contains("102"));
    }

    @Test
    public void createAccountRefusesAKnownEmailShowsTheTermsAndLogsInANewOne() throws Exception {
        // Created beforehand, so signing up with the same e-mail must fail.
        api.createAccount("Ann Reader", "ann@example.com", "secret").execute();
        launch();

        tapMenuRow(R.id.rv_settings, 1);
        assertTrue(page() instanceof CreateAccountFragment);
        type(R.id.et_account, "ann@example.com");
        type(R.id.et_new_password, "other");
        type(R.id.et_retype_new_password, "other");
        page().getView().findViewById(R.id.checkbox_notification).performClick();
        tap(R.id.btn_submit);
        assertEquals("An account with this e-mail already exists.", message());

        // The terms link on the sign-up page opens the terms page.
        tap(R.id.tv_checkbox);
        assertTrue(page() instanceof PrivacyPolicyFragment);
        ViewGroup root = (ViewGroup) page().getView().findViewById(R.id.layout_root);
        // The WebView is the last child of layout_root.
        WebView web = (WebView) root.getChildAt(root.getChildCount() - 1);
        // The HTML as passed to loadDataWithBaseURL.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The server's terms, with the app's style inside the head.
        assertTrue(html, html.contains("<title>Terms</title><meta") && html.contains("</style></head><body><h1>Terms of service"));
        ((Toolbar) page().getView().findViewById(R.id.toolbar)).getChildAt(0).performClick();
        // The toolbar's first child is tapped to return to the sign-up page, where the typed
        // passwords remain.
        idle(5);

        // Only the e-mail changes. The password fields keep their earlier text.
        type(R.id.et_account, "bea@example.com");
        tap(R.id.btn_submit);
        assertNull(page());
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        assertEquals("bea@example.com", SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL"));
    }

    @Test
    public void forgotPasswordGoesBackToLoginAndAGuestCanGoOn() throws Exception {
        api.createAccount("Ann Reader", "ann@example.com", "secret").execute();
        launch();

        tapMenuRow(R.id.rv_settings, 0);
        tap(R.id.tv_forgot_password);
        type(R.id.et_account, "ann@example.com");
        tap(R.id.btn_submit);
        // Success shows a toast and returns to the login page, not a dialog.
        assertEquals(activity.getString(R.string.forgot_password_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof LoginFragment);

        tap(R.id.tv_login_guest);
        tap(R.id.tv_login_guest);
        assertNull(page());
        assertTrue(SharedPreferenceUtils.isExistsGuestUser());
        assertTrue(SharedPreferenceUtils.isExistsGuestUserData());
    }

    @Test
    public void changedPasswordAndNotificationSettingsReachTheServer() throws Exception {
        accountThatBoughtFebruary();
        // Marks the app logged in through preferences alone. With this state, row 0 opens the
        // change-password page.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", "Jaltetix");
        launch();

        tapMenuRow(R.id.rv_settings, 0);
        assertTrue(page() instanceof ChangePasswordFragment);
        type(R.id.et_current_password, "secret");
        type(R.id.et_new_password, "newer");
        type(R.id.et_retype_new_password, "newer");
        tap(R.id.btn_submit);
        assertNull(page());
        assertEquals(activity.getString(R.string.change_password_success), message());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        // Both checks share one string. View.VISIBLE is 0, so a visible title reading Info gives
        // "0 Info".
        assertEquals(View.VISIBLE + " Info", title.getVisibility() + " " + title.getText());
        // Error 0 means the server accepts the new password.
        assertEquals(0, api.login("ann@example.com", "newer").execute().body().getError());

        // While logged in, row 1 opens the notification settings.
        tapMenuRow(R.id.rv_settings, 1);
        RecyclerView toggles = (RecyclerView) activity.findViewById(R.id.rv_notification);
        // Row 1's toggle flips the second of the three flags.
        toggles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.toggle_button).performClick();
        idle(40);
        // Stored only once the server answered Status 0.
        assertEquals("[false, true, true]", java.util.Arrays.toString(SharedPreferenceUtils.getNotificationSettingsParams()));
    }

    @Test
    public void okOnAWarningKeepsTheUserLoggedIn() throws Exception {
        accountThatBoughtFebruary();
        // Logged in through preferences, without the LOGIN_PROVIDE the previous test sets.
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        launch();

        tapMenuRow(R.id.rv_settings, 0);
        type(R.id.et_current_password, "secret");
        type(R.id.et_new_password, "newer");
        type(R.id.et_retype_new_password, "other");
        tap(R.id.btn_submit);
        assertEquals("The passwords do not match.", message());
        // button_first only dismisses the warning. The page stays open and the user stays logged
        // in.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick();
        idle(5);
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());

        // Only the retyped field is corrected. The other two keep their text.
        type(R.id.et_retype_new_password, "newer");
        tap(R.id.btn_submit);
        assertNull(page());
    }

    @Test
    public void reopeningTheAppAfterLoginDoesNotCallTheClosedLoginPage() throws Exception {
        accountThatBoughtFebruary();
        SharedPreferenceUtils.clearAllExceptGlobalData();
        launch();
        logInAsAnn();
        assertNull(page());

        // The old activity is fully destroyed, and launch builds a new one.
        controller.pause().stop().destroy();
        launch();
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        // The content fragment is present, so the new start was not held up by the closed login
        // page.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("content").isAdded());
    }

    /** The app keeps no plain password, yet logs in again when it comes back with its session gone. */
    @Test
    public void aReturningAppLogsInAgainFromTheStoredDigest() throws Exception {
        accountThatBoughtFebruary();
        SharedPreferenceUtils.clearAllExceptGlobalData();
        launch();
        logInAsAnn();
        // The stored credential must not contain the plain password.
        assertFalse(SharedPreferenceUtils.loadStringFromPreference("USER_PASSWORD").contains("secret"));

        controller.pause().stop().destroy();
        // Clearing cookies drops the session, and clearing the ids means the bought ids can only
        // come from a fresh login.
        SharedPreferenceUtils.storeCookies("COOKIES", new HashSet<String>());
        MagazineResInfo.getInstance().clearIds();
        launch();
        assertTrue(MagazineResInfo.getInstance().getBoughtIds().contains("102"));
    }

    @Test
    public void forgotPasswordTellsOfAnUnknownEmail() throws Exception {
        launch();
        tapMenuRow(R.id.rv_settings, 0);
        tap(R.id.tv_forgot_password);
        type(R.id.et_account, "nobody@example.com");
        tap(R.id.btn_submit);
        assertEquals("There is no account with this e-mail.", message());
    }

    @Test
    public void magazinePasswordPageOpensTheIssueOnlyWithItsPassword() throws Exception {
        launch();
        // An array, so the lambda can set the flag.
        boolean[] opened = {false};

        // Asks for issue "202", which opens the password page. The runnable runs only when access
        // is granted.
        activity.checkMagazinePrivacy(() -> opened[0] = true, "202");
        idle(5);
        type(R.id.et_password, "guess");
        tap(R.id.btn_access);
        assertEquals(activity.getString(R.string.password_protected_fail), message());
        assertFalse(opened[0]);

        type(R.id.et_password, "open sesame");
        tap(R.id.btn_access);
        assertTrue(opened[0]);
        assertNull(page());
        assertTrue(SharedPreferenceUtils.wasMagazineAccessed("202"));
    }

    /** A turned screen keeps the page; the right password still grants the access, and closing it mid-check is quiet. */
    @Test
    public void magazinePasswordPageSurvivesATurnAndAClosingMidCheck() throws Exception {
        launch();
        activity.checkMagazinePrivacy(() -> { }, "202");
        idle(5);
        type(R.id.et_password, "guess");
        // Tapped without idling, so the check is still pending when the page is removed. The
        // following idle lets the answer arrive with no page, and the test only expects it not to
        // fail.
        page().getView().findViewById(R.id.btn_access).performClick();
        activity.removeDialogFragment();
        activity.getSupportFragmentManager().executePendingTransactions();
        idle(20);
        assertNull(page());

        activity.checkMagazinePrivacy(() -> { }, "202");
        idle(5);
        // recreate destroys the old activity, so the field takes the new one that page() reads.
        activity = controller.recreate().get();
        idle(5);
        type(R.id.et_password, "open sesame");
        tap(R.id.btn_access);
        assertNull(page());
        assertTrue(SharedPreferenceUtils.wasMagazineAccessed("202"));
    }

    @Test
    public void libraryListsBoughtIssuesAndRemovingOneFromThisDeviceDropsItsRow() throws Exception {
        accountThatBoughtFebruary();
        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
        launch();
        // As the reader stores an opened issue.
        MagazineResourceManager.getInstance().addMagazineXml("102", JaltetixXmlWrapper.getMagazineMobielFullXmlData(
                api.getMagazineMobileFull("102").execute().body().getResponse().getMagazineMobileFull()));

        // The last row of the main list opens the library.
        tapMenuRow(R.id.rv_main, -1);
        idle(40);
        // The login prompt is hidden while logged in.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_login).getVisibility());
        assertEquals(1, shownLibraryPage().getAdapter().getItemCount());

        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        idle(40);
        RecyclerView onThisDevice = shownLibraryPage();
        onThisDevice.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bottom_wrapper).performClick();
        idle(40);
        assertEquals(0, onThisDevice.getAdapter().getItemCount());
        assertEquals(Collections.emptySet(), MagazineResourceManager.getInstance().getOnThisDeviceMagazineIds());
    }

    private RecyclerView shownLibraryPage() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Several library pages can exist at once. Only the page with the visible hint is the
            // one shown.
            if (fragment instanceof MyLibraryItemFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
                // Laid out by hand so its rows exist and the adapter's rows can be reached.
                int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
                list.measure(size, size);
                list.layout(0, 0, 1000, 1000);
                return list;
            }
        }
        return null;
    }
}
