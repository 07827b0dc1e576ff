/*
 * Hosts the app's main screen: a content fragment in content_frame beside a sliding navigation
 * menu in menu_frame, with a custom toolbar whose title and navigation icon follow the fragment
 * back stack. onCreate picks the starting fragment from resource flags and device size, or finds
 * it again by tag after recreation, and passes notification intents to a
 * NotificationResultReceiver. Back presses and activity results go first to the fragment tagged
 * settings, then to the content fragment. On a first launch it can offer to restore in-app
 * purchases: billing setup, an inventory query, an optional guest-account creation and a server
 * restore request run as a chain of callbacks, with the network calls kept in mCallList so
 * onDestroy can cancel them.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.asynctask.ClearDiskCacheTask;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.IssuesFragment;
import com.jaltetix.fragment.IssuesTabFragment;
import com.jaltetix.fragment.MultiSetFragment;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.featured.FeaturedCoverFragment;
import com.jaltetix.fragment.featured.tablet.FeaturedCoverTabFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.notifications.NotificationManager;
import com.jaltetix.notifications.NotificationResultReceiver;
import com.jaltetix.notifications.firebase.FirebaseMessagingService;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments report toolbar title, visibility and width changes through the listener interfaces
 * implemented here, and can ask for the library screen through navigateToLibrary.
 */
public class FragmentChangeActivity extends BaseActivity implements OnToolbarTitleListener, OnToolbarListener,
        IShowLibrary {

    /**
     * The current main fragment. switchContent replaces it, and after recreation it is found again
     * by the tag content so that a second copy is not added on top.
     */
    private Fragment mContent;
    private Toolbar toolBar;
    private TextView tvToolBarTitle;
    /**
     * Title shown whenever a null title is passed. It is set by the first onToolbarTitleChanged
     * call that arrives while it is still null.
     */
    private String mInitialToolbarName;
    private boolean isCustomApp;
    private boolean isMultiSet;
    private NotificationManager mNotificationManager;
    private NotificationResultReceiver mNotificationResultReceiver;

    /**
     * Retrofit calls from the restore flow. A new list is made for each successful inventory query
     * that finds purchases, and onDestroy cancels its calls. It stays null until then.
     */
    private List<Call> mCallList;
    /**
     * True when the resource flag says issues are not free. The first-launch restore prompt is
     * offered only in that case.
     */
    private boolean mRestoreAvailable;
    private IabHelper mIabHelper;
    private RemoteApiManager mRemoteApiManager;

    @Nullable
    private AccountLogin mAccountLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window is built without an action
        // bar. setupToolbar then installs the Toolbar as the action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        if (!DeviceMetricsUtils.isTablet()) {
            // Phones are locked to portrait. Tablets keep the system orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.content_frame);
        // set the Behind View
        setBehindContentView(R.layout.menu_frame);

        isCustomApp = getResources().getBoolean(R.bool.custom_app);
        isMultiSet = getResources().getBoolean(R.bool.is_multiset);

        setupToolbar();
        mRestoreAvailable = !getResources().getBoolean(R.bool.is_magazine_issues_free);

        new ClearDiskCacheTask().execute();

        // result after the notification is pressed and the app is closed
        if (mNotificationResultReceiver == null) {
            mNotificationResultReceiver = new NotificationResultReceiver(this);
        }
        // An issueID extra from a tapped notification is stored on the receiver. Its metadata is
        // fetched below only when a fresh content fragment is created.
        Intent intent = getIntent();
        if (intent != null) {
            String magazineID = intent.getStringExtra("issueID");
            if (!TextUtils.isEmpty(magazineID)) {
                mNotificationResultReceiver.setMagazineID(magazineID);
            }
        }

        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored these fragments, so they
            // are looked up by tag instead of being built again. mDialogFragment is a field
            // inherited from BaseActivity.
            mContent = FragmentUtils.findByTag(this, "content");
            mDialogFragment = FragmentUtils.findByTag(this, "settings");

            if (!NetworkUtils.isConnected()) {
                mNotificationResultReceiver.showNoInternetDialog();
            }
        }

        // Choice of starting fragment: a custom app with multiset gets MultiSetFragment. A custom
        // app without multiset gets IssuesTabFragment on tablets and IssuesFragment on phones. Any
        // other app gets the featured covers, as the tab or phone variant. Example: custom_app
        // false on a phone yields FeaturedCoverFragment.
        if (mContent == null) {
            if (isCustomApp) {
                if (isMultiSet) {
                    mContent = MultiSetFragment.newFragment();
                } else {
                    if (DeviceMetricsUtils.isTablet()) {
                        mContent = IssuesTabFragment.newFragment();
                    } else {
                        mContent = IssuesFragment.newFragment();
                    }
                }
            } else {
                if (DeviceMetricsUtils.isTablet()) {
                    mContent = FeaturedCoverTabFragment.newFragment();
                } else {
                    mContent = new FeaturedCoverFragment();
                }
            }
            FragmentUtils.add(this, R.id.content_frame, mContent, "content");

            // A settings fragment found by tag is put back into dialog_frame.
            if(mDialogFragment != null) {
                FragmentUtils.replace(this, R.id.dialog_frame, mDialogFragment);
            }

            // new magazine after the app is closed
            mNotificationResultReceiver.getMagazineMetaData();
        }

        // The menu fragment survives recreation under its tag, so it is added only when it is
        // absent, which avoids a second copy.
        if (FragmentUtils.findByTag(this, "navigation_menu") == null) {
            FragmentUtils.add(this, R.id.menu_frame, NavigationMenuFragment.newFragment(), "navigation_menu");
        }

        getSlidingMenu().setTouchModeAbove(0);
        // refresh the menu entries every time the menu is opened
        getSlidingMenu().setOnOpenListener(() -> {
            NavigationMenuFragment fr = (NavigationMenuFragment) FragmentUtils.findByTag(FragmentChangeActivity.this, "navigation_menu");
            if (fr != null) {
                fr.updateMenuList();
            }
        });

        // Logged-in users and guest users both load their bought issues and subscriptions at
        // start.
        if(SharedPreferenceUtils.isUserLoggedIn() || SharedPreferenceUtils.isExistsGuestUser()) {
            AccountLogin accountLogin = AccountLogin.getInstance();
                accountLogin.getBoughtIssues();
                accountLogin.getSubscriptions();
        }
        initNotificationManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The conditions are evaluated left to right, so the first-launch preference call runs
        // only when restore is available at all. When offline, no prompt is shown on this resume
        // and the flag is set again, so a later resume with a connection offers it.
        if (mRestoreAvailable && SharedPreferenceUtils.isFirstTimeLaunchedAndSetFalse() && !getString(R.string.app_id).equals("1")) {
            if (NetworkUtils.isConnected()) {
                // The prompt's listener calls restorePurchases. Its unique tag lets the else
                // branch find the dialog again on a later resume.
                new MessageDialogFragment()
                        .setDialogType(4)
                        .setTitle(getResources().getString(R.string.restore))
                        .setDescription(getResources().getString(R.string.restore_confirmation_message))
                        .setUniqueTag(getClass().getCanonicalName())
                        .setOnPromptDialogListener(this::restorePurchases)
                        .setFirstButtonText(getResources().getString(R.string.close))
                        .setSecondButtonText(getResources().getString(R.string.restore))
                        .showDialog(getSupportFragmentManager());
            } else {
                SharedPreferenceUtils.putIsFirstTimeLaunched(true);
            }
        } else {
            // When no new prompt is built, a prompt already showing under the same canonical-name
            // tag is given a listener bound to this instance.
            MessageDialogFragment.refreshMessageDialogFragmentListener(this,
                    this::restorePurchases, getClass().getCanonicalName());

        }
        // This runs on every resume as well as in onCreate. See initNotificationManager for when a
        // new manager is built.
        initNotificationManager();
    }

    @Override
    protected void onDestroy() {
        // Pending restore and guest-account calls are cancelled first. Then the notification
        // listener is removed and the receiver is destroyed and dropped, all before super tears
        // down.
        if (mCallList != null) {
            for (Call call : mCallList) {
                call.cancel();
            }
        }
        removeNotificationManager();
        if (mNotificationResultReceiver != null) {
            mNotificationResultReceiver.destroy();
            mNotificationResultReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // retry restoring purchases from the beginning
        if (resultCode == RESULT_OK && data != null &&
                101 == data.getIntExtra("item_already_owned", 0)) {
            if (mIabHelper == null) {
                restorePurchases();
            } else {
                queryInventoryAsync();
            }
        } else {
            boolean consumed = false;

            Fragment sFr = getSupportFragmentManager().findFragmentByTag("settings");
            Fragment cFr = getSupportFragmentManager().findFragmentByTag("content");

            // Routing: a settings fragment implementing IActivityCallbacks gets every other
            // result. Otherwise the content fragment gets the result only for request codes 1313
            // or 1414, or when it is a MyLibraryFragment. Results nobody consumes fall through to
            // super.
            if ((sFr != null) && (sFr instanceof IActivityCallbacks)) {
                consumed = ((IActivityCallbacks) sFr).onDelegateActivityResult(requestCode, resultCode, data);
            } else if ((cFr != null) && (cFr instanceof IActivityCallbacks)
                    && ((requestCode == 1313)
                    || (requestCode == 1414)
                    || (cFr instanceof MyLibraryFragment))) {
                consumed = ((IActivityCallbacks) cFr).onDelegateActivityResult(requestCode, resultCode, data);
            }

            if (!consumed) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A request_show_library extra opens the library. An issueID extra loads that issue's
        // metadata, and the receiver is built first if it is null.
        if (intent.getBooleanExtra("request_show_library", false)) {
            navigateToLibrary();
        }
        String magazineID = intent.getStringExtra("issueID");
        if (!TextUtils.isEmpty(magazineID)) {
            if (mNotificationResultReceiver == null) {
                mNotificationResultReceiver = new NotificationResultReceiver(this);
            }
            mNotificationResultReceiver.getMagazineMetaData(magazineID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // With back-stack entries the home button acts as back: the icon and title are
                // reset first when exactly one entry remains, then the stack is popped. With an
                // empty stack it opens or closes the sliding menu.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    checkAndSetHamburgerForIndex(1);
                    FragmentUtils.pop(this);
                } else {
                    toggle();
                }
                break;
            case R.id.menu_search:
                startSearchActivity();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Restores the hamburger icon and the initial title when the back stack holds exactly
     * equalIndex entries. Callers pass 1, the count just before the last pop returns to a root
     * screen.
     */
    private void checkAndSetHamburgerForIndex(int equalIndex) {
        if (getSupportFragmentManager().getBackStackEntryCount() == equalIndex ) {
            setToolbarIcon(R.drawable.ic_hamburger);
            onToolbarTitleChanged(null);
        }
    }

    @Override
    public void onBackPressed() {
        // This runs before any branch decides who handles the press, so with one stack entry the
        // icon and title reset even when a dialog then takes the press.
        checkAndSetHamburgerForIndex(1);
        boolean backPressEnabled = true;
        Fragment dialogHolderFragment = getSupportFragmentManager().findFragmentByTag("settings");
        Fragment childContentFragment = null;
        // Order: a dialog_content child of the settings holder may keep the dialog open by
        // returning false from onBackPressed. A holder without that child closes at once. With no
        // dialog and an empty back stack the task moves to the background instead of finishing.
        // Otherwise the default behaviour pops the stack.
        if (dialogHolderFragment != null) {
            childContentFragment = dialogHolderFragment.getChildFragmentManager().findFragmentByTag("dialog_content");
        }
        if (childContentFragment != null) {
            if (childContentFragment instanceof IActivityCallbacks) {
                backPressEnabled = ((IActivityCallbacks) childContentFragment).onBackPressed();
            }
            if (backPressEnabled) {
                removeDialogFragment();
            }
        } else if (dialogHolderFragment != null) {
            removeDialogFragment();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onToolbarTitleChanged(String title) {
        // Example: a first call with "Featured" stores it, and a later call with null shows
        // "Featured" again. If the first call passes null, the next non-null title becomes the
        // initial one.
        if (mInitialToolbarName == null) {
            mInitialToolbarName = title;
        }
        tvToolBarTitle.setText(title == null ? mInitialToolbarName : title);
    }

    @Override
    public void onToolbarVisibilityChanged(boolean isVisible) {
        toolBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onToolbarSizeChanged(int width) {
        // The new params replace the old ones, so earlier RelativeLayout rules on the toolbar are
        // not carried over. Height stays wrap_content.
        toolBar.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setupToolbar() {
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        toolBar.setNavigationIcon(DrawableUtils.getDrawable(this, R.drawable.ic_hamburger));
        tvToolBarTitle  = (TextView) findViewById(R.id.toolbar_title);
        // The action bar title is cleared so that only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle(null);
    }

    /**
     * The whole back stack is cleared before the replace, so back cannot return to screens of the
     * previous section. Then the sliding menu closes and the icon goes back to the hamburger.
     */
    public void switchContent(final Fragment fragment,  final int container, final String fragmentTagName) {
        mContent = fragment;
        tvToolBarTitle.setText(null);

        FragmentUtils.popAll(this);
        FragmentUtils.replace(this, container, fragment, fragmentTagName);
        getSlidingMenu().showContent();
        setToolbarIcon(R.drawable.ic_hamburger);
    }

    @Override
    public void showDialog(DialogFragment fragment) {
        super.showDialog(fragment);
        // Brings the content back into view so the dialog does not appear over an open menu.
        getSlidingMenu().showContent(false);
    }

    @Override
    public void addDialogFragment(Fragment fragment, int animIn, boolean isAddToBackStack) {
        // While a dialog fragment is shown, sliding the menu open is disabled.
        // removeDialogFragment turns it back on.
        super.addDialogFragment(fragment, animIn, isAddToBackStack);
        if (getSlidingMenu() != null) {
            getSlidingMenu().showContent(false);
            getSlidingMenu().setSlidingEnabled(false);
        }
    }

    @Override
    public void removeDialogFragment() {
        super.removeDialogFragment();
        if (getSlidingMenu() != null)
            getSlidingMenu().setSlidingEnabled(true);
    }

    @Override
    public void showContent() {
        getSlidingMenu().showContent(false);
    }

    public void setToolbarIcon(@DrawableRes int drawableId) {
        toolBar.setNavigationIcon(DrawableUtils.getDrawable(this, drawableId));
    }

    final void restorePurchases() {
        // An empty base64 resource stops the flow with an exception before billing starts.
        String base64 = getString(R.string.base64);
        if (TextUtils.isEmpty(base64)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }
        // The helper comes from the application component. Setup is asynchronous, and the
        // inventory query runs only after it succeeds.
        mIabHelper = JaltetixApplication.getAppComponent().getIabHelper();

        mIabHelper.startSetup(result -> {
            LogUtils.i("Iab: Setup finished.");
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
            } else if (mIabHelper == null) {
                // Have we been disposed of in the meantime? If so, quit.
                return;
            } else {
                LogUtils.i("Iab: Setup successful. Querying inventory.");
                queryInventoryAsync();
            }
        });
    }

    private void queryInventoryAsync() {
        try {
            // Callback flow: a failure is only logged. When offline, the first-launch flag is set
            // again so a later resume offers the prompt again. Otherwise purchases go to the
            // server: a known user restores directly, a user with no guest data first gets a guest
            // account, and stored guest data is marked as an existing guest and then restored.
            mIabHelper.queryInventoryAsync((result, inventory) -> {
                LogUtils.i("Iab: Query inventory finished.");
                // Have we been disposed of in the meantime? If so, quit.
                if (mIabHelper == null) {
                    return;
                }
                if (result.isFailure()) {
                    LogUtils.e("Iab: Failed to query inventory: " + result);
                } else {
                    LogUtils.i("Iab: Query inventory was successful.");

                    if (!NetworkUtils.isConnected()) {
                        SharedPreferenceUtils.putIsFirstTimeLaunched(true);
                        LogUtils.e("#841788: Unable to restore purchases on application first start - no internet connection");
                    } else {
                        if (mRemoteApiManager == null) {
                            mRemoteApiManager = new RemoteApiManager();
                        }

                        List<Purchase> purchases = inventory.getAllPurchases();
                        if (purchases != null && !purchases.isEmpty()) {
                            // A new list for each query. Capacity 2 fits the guest-account call
                            // plus the restore call.
                            mCallList = new ArrayList<>(2);
                            if (SharedPreferenceUtils.isExitsUser()) {
                                restorePurchase(purchases);
                            } else {
                                if (!SharedPreferenceUtils.isExistsGuestUserData()) {
                                    createGuestAccount(purchases);
                                } else {
                                    SharedPreferenceUtils.putExistsGuestUser(true);
                                    restorePurchase(purchases);
                                }
                            }
                        } else {
                            LogUtils.i("#841780: User tried restoring purchases, but owns no SKU.");
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown when the helper is already running another async operation. The query is then
            // skipped and only logged.
            LogUtils.e(e.getMessage());
        }
    }

    private void restorePurchase(List<Purchase> purchases) {
        Call<RestorePurchase> call = mRemoteApiManager.restorePurchase(purchases);
        mCallList.add(call);
        call.enqueue(new Callback<RestorePurchase>() {
            @Override
            public void onResponse(Call<RestorePurchase> call, Response<RestorePurchase> response) {
                // Success needs an HTTP success and a body flag equal to "1". Writing "1".equals
                // keeps a null flag from throwing. On success, subscription info is reloaded
                // through the lazily obtained AccountLogin.
                if (response != null && response.isSuccessful() && "1".equals(response.body().getRestorePurchase())) {
                    Toast.makeText(FragmentChangeActivity.this, R.string.restore_success, Toast.LENGTH_SHORT).show();
                    if (mAccountLogin == null) {
                        mAccountLogin = AccountLogin.getInstance();
                    }
                    mAccountLogin.loadSubscriptionInfo();
                }
            }

            @Override
            public void onFailure(Call<RestorePurchase> call, Throwable t) {
                LogUtils.e("#851861 Error performing restorePurchase(): " + t.getMessage());
            }
        });
    }

    private void createGuestAccount(List<Purchase> purchases) {
        Call<CreateGuestAccountResponse> call = mRemoteApiManager.createGuestAccount();
        mCallList.add(call);
        call.enqueue(new Callback<CreateGuestAccountResponse>() {
            @Override
            public void onResponse(Call<CreateGuestAccountResponse> call, Response<CreateGuestAccountResponse> response) {
                // A non-successful HTTP response is ignored without a log entry. Only a success
                // stores the account ID, marks the guest user and chains the restore with the same
                // purchases.
                if (response != null && response.isSuccessful()) {
                    CreateGuestAccountResponse guestAccountResponse = response.body();
                    SharedPreferenceUtils.putGuestUserData(guestAccountResponse.getAccountID(), true);
                    SharedPreferenceUtils.putExistsGuestUser(true);
                    restorePurchase(purchases);
                }
            }

            @Override
            public void onFailure(Call<CreateGuestAccountResponse> call, Throwable t) {
                LogUtils.e("#9864532 Error creating guest account: " + t.getMessage());
            }
        });
    }

    @Override
    public void navigateToLibrary() {
        // An existing library fragment is reused by tag. A visible one is left in place, so
        // repeated calls do not rebuild it. The menu highlight is updated in every case.
        Fragment fr = FragmentUtils.findByTag(this, MyLibraryFragment.TAG);

        if (fr == null) {
            FragmentUtils.replace(this, R.id.content_frame, MyLibraryFragment.newFragment(), MyLibraryFragment.TAG);
        } else if (!fr.isVisible()) {
            FragmentUtils.replace(this, R.id.content_frame, fr, MyLibraryFragment.TAG);
        }

        NavigationMenuFragment navMenuFr = (NavigationMenuFragment) FragmentUtils.findByTag(this, "navigation_menu");
        if (navMenuFr != null) {
            navMenuFr.setSelectedMenuPositionLibrary();
        }
    }

    protected void initNotificationManager() {
        boolean enableNotifications = getResources().getBoolean(R.bool.enable_notifications);
        // The null check binds only to the app_id test. With enable_notifications on, each call
        // builds a new manager and registers it as the listener. With it off, a manager is built
        // once for app_id "1" and kept on later resumes.
        if (enableNotifications || (getString(R.string.app_id).equals("1") && mNotificationManager == null)) {
            mNotificationManager = new NotificationManager(this);
            FirebaseMessagingService.setOnNotificationReceivedListener(mNotificationManager);
        }
    }

    protected void removeNotificationManager() {
        // The Firebase listener is unregistered only when a manager exists. The field is cleared
        // so initNotificationManager can build a new one.
        if (mNotificationManager != null) {
            mNotificationManager.destroy();
            mNotificationManager = null;
            FirebaseMessagingService.removeNotificationReceiveListener();
        }
    }
}
