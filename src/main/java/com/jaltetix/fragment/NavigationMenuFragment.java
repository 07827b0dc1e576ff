/*
 * Runs the app's sliding navigation menu, which has a top list that swaps the main content
 * fragment and a bottom settings list whose entries depend on the stored login state. Both click
 * handlers turn raw adapter positions into fixed switch cases, using the custom-app flag, the
 * login or guest state and whether the login was social. Restoring purchases goes from a menu tap
 * through onReTry to the inherited billing setup, then to onInventoryReceived, which enqueues
 * Retrofit calls kept in mCallList and cancelled in onDestroy. Logout runs after the user approves
 * a prompt dialog, and it clears stored account data and social sessions and broadcasts the
 * change.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.SlidingFragmentActivity;
import com.jaltetix.adapter.navigation.NavigationBottomAdapter;
import com.jaltetix.adapter.navigation.NavigationTopAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.explore.ExploreFragment;
import com.jaltetix.fragment.featured.FeaturedCoverFragment;
import com.jaltetix.fragment.featured.tablet.FeaturedCoverTabFragment;
import com.jaltetix.fragment.mylibrary.MyLibraryFragment;
import com.jaltetix.fragment.settings.AboutFragment;
import com.jaltetix.fragment.settings.ChangePasswordFragment;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.NotificationSettingsFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnDialogDismissListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.TwitterUtils;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Billing-aware menu fragment that is also the listener for dialog dismissal, connection retry and
 * the logout prompt.
 */
public class NavigationMenuFragment extends BillingFragment.SimpleBillingFragment
        implements OnDialogDismissListener, OnReTryConnectionListener,
        MessageDialogFragment.OnPromptDialogListener {

    /**
     * Logical values of selectedMenuPosition; the library screen uses the literal 2 in the click
     * switch and in setSelectedMenuPositionLibrary.
     */
    public static final int MENU_EXPLORE = 1;
    public static final int MENU_FEATURED = 0;
    /**
     * Direction codes passed to addDialogFragment when opening login or account creation; the
     * other settings screens pass 0.
     */
    public static final int LOGIN_DIRECTION = 1;
    public static final int CREATE_ACCOUNT_DIRECTION = 2;
    public static final int SUBSCRIPTION_DIRECTION = 3;
    /**
     * Bottom-menu title sets; updateMenuList picks one of them based on the login and guest flags.
     */
    private String[] settingsLogInMenuTitles;
    private String[] settingsLogOutMenuTitles;
    private String[] settingsGuestMenuTitles;
    private Fragment fragment;
    private View view;
    private NavigationTopAdapter mNavigationTopAdapter;
    private NavigationBottomAdapter mNavigationBottomAdapter;
    private boolean isLoggedIn;
    private boolean isGuestUser;
    private boolean mCustomApp;
    private boolean mRestoreAvailable;
    private boolean mSocialLogin;
    private String mLoginType;
    /**
     * Logical top-menu index (0 featured, 1 explore, 2 library), kept across recreation through
     * onSaveInstanceState.
     */
    private int selectedMenuPosition = 0;
    @Nullable
    private AccountLogin mAccountLogin;
    @Nullable
    private RemoteApiManager mRemoteApiManager;
    @Nullable
    private List<Call> mCallList;

    /**
     * create an instance of this fragment.
     */
    public static NavigationMenuFragment newFragment() {
        return new NavigationMenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes, so the values read from
        // resources here are not re-read.
        setRetainInstance(true);
        mCustomApp = getResources().getBoolean(R.bool.custom_app);
        // Restore is offered only in custom apps whose issues are not free.
        mRestoreAvailable = mCustomApp && !getResources().getBoolean(R.bool.is_magazine_issues_free);
        settingsLogInMenuTitles = getResources().getStringArray(R.array.settings_login_menu);
        settingsLogOutMenuTitles = getResources().getStringArray(R.array.settings_logout_menu);
        settingsGuestMenuTitles = getResources().getStringArray(R.array.settings_guest_menu);
        if (mCustomApp) {
            // Custom apps start on MENU_EXPLORE instead of MENU_FEATURED.
            selectedMenuPosition = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.navigation_layout, container, false);
        if (savedInstanceState != null) {
            // The saved position replaces the default set in onCreate.
            selectedMenuPosition = savedInstanceState.getInt(JaltetixConsts.MENU_POSITION);
        }
        // Both adapters are created here, so onViewCreated, updateMenuList and
        // setSelectedMenuPositionLibrary need onCreateView to have run first.
        setUpMainMenuList();
        setUpSettingsMenuList();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNavigationTopAdapter.setItemSelected(selectedMenuPosition);
        // Uses the same canonical-name tag that showLogoutDialog passes to setUniqueTag, so both
        // refer to the same logout prompt.
        MessageDialogFragment.refreshMessageDialogFragmentListener(
                getActivity(), this, getClass().getCanonicalName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(JaltetixConsts.MENU_POSITION, selectedMenuPosition);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending restore or guest-account requests. Retrofit then reports them
        // through onFailure, which only logs.
        if (mCallList != null) {
            for (Call call : mCallList) {
                call.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDialogDismiss() {
        // "content" is the tag switchFragment uses, so this finds the fragment currently shown in
        // the content frame.
        Fragment fragment = getFragmentManager().findFragmentByTag("content");
        if (fragment != null) {
            // Only these three content types are told about the dismissal; any other fragment is
            // ignored.
            if (fragment instanceof MyLibraryFragment) {
                ((MyLibraryFragment) fragment).onDialogDismiss();
            } else if (fragment instanceof IssuesFragment) {
                ((IssuesFragment) fragment).onDialogDismiss();
            } else if (fragment instanceof FeaturedCoverTabFragment) {
                ((FeaturedCoverTabFragment) fragment).onDialogDismiss();
            }
        }
    }

    /**
     * Re-reads the login state from preferences and refreshes both adapters. The click handlers
     * read isLoggedIn, isGuestUser and mSocialLogin, so the bottom menu acts on stale state until
     * this has run.
     */
    public void updateMenuList() {
        isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        isGuestUser = SharedPreferenceUtils.isExistsGuestUser();
        mLoginType = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");
        mSocialLogin = isSocialLogin();

        // A logged-in user takes precedence over a stored guest user, and each state gets its own
        // title set.
        if (isLoggedIn) {
            mNavigationTopAdapter.updateInfo();
            mNavigationBottomAdapter.changeItems(settingsLogOutMenuTitles, mSocialLogin);
        } else if (isGuestUser) {
            mNavigationTopAdapter.updateInfo();
            mNavigationBottomAdapter.changeItems(settingsGuestMenuTitles, mSocialLogin);
        } else {
            mNavigationTopAdapter.updateInfo();
            mNavigationBottomAdapter.changeItems(settingsLogInMenuTitles, mSocialLogin);
        }
    }

    private void setUpMainMenuList() {
        RecyclerView mRecyclerViewMain = (RecyclerView) view.findViewById(R.id.rv_main);
        mRecyclerViewMain.setHasFixedSize(true);
        mNavigationTopAdapter = new NavigationTopAdapter(getContext());
        mRecyclerViewMain.setAdapter(mNavigationTopAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerViewMain.setLayoutManager(mLayoutManager);
        mNavigationTopAdapter.setItemSelected(selectedMenuPosition);
        mNavigationTopAdapter.setItemClickListener(new NavigationTopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Converts the adapter row to a logical index. For example, in a custom app with
                // no user, row 0 becomes 1 (explore). With a logged-in user in a non-custom app,
                // row 3 becomes 2 (library), while row 0 becomes -1, which matches no case and
                // only updates the highlight.
                selectedMenuPosition = position;
                if (mCustomApp) {
                    selectedMenuPosition++;
                }
                if (isLoggedIn || isGuestUser) {
                    selectedMenuPosition--;
                }
                mNavigationTopAdapter.setItemSelected(selectedMenuPosition);

                switch (selectedMenuPosition) {
                    case MENU_FEATURED:
                        // Tablets get the tab layout of the featured cover screen.
                        if (DeviceMetricsUtils.isTablet()) {
                            fragment = FeaturedCoverTabFragment.newFragment();
                        } else {
                            fragment = new FeaturedCoverFragment();
                        }
                        switchFragment(fragment);
                        break;
                    case MENU_EXPLORE:
                        if (mCustomApp) {
                            // The multiset flag is checked before the tablet check, so a multiset
                            // custom app shows MultiSetFragment on every device.
                            if (getResources().getBoolean(R.bool.is_multiset)) {
                                fragment = MultiSetFragment.newFragment();
                            } else if (DeviceMetricsUtils.isTablet()) {
                                fragment = IssuesTabFragment.newFragment();
                            } else {
                                fragment = IssuesFragment.newFragment();
                            }
                        } else {
                            fragment = new ExploreFragment();
                        }
                        switchFragment(fragment);
                        break;
                    // 2 is the library entry, matching setSelectedMenuPositionLibrary.
                    case 2:
                        fragment = new MyLibraryFragment();
                        switchFragment(fragment);
                        break;
                }
            }
        });
    }

    private void setUpSettingsMenuList() {
        RecyclerView settingRecyclerView = (RecyclerView) view.findViewById(R.id.rv_settings);
        settingRecyclerView.setHasFixedSize(true);
        // Starts with the logged-out titles; updateMenuList later swaps in the set that matches
        // the current state.
        mNavigationBottomAdapter = new NavigationBottomAdapter(settingsLogInMenuTitles,
                mRestoreAvailable, mCustomApp, mOnItemClickListener);
        settingRecyclerView.setAdapter(mNavigationBottomAdapter);
    }

    private final NavigationBottomAdapter
            .OnItemClickListener mOnItemClickListener = new NavigationBottomAdapter
            .OnItemClickListener() {
        @Override
        public void onItemClicked(int position) {
            // App is set up as a fixed layout, so when we have a restore section in there,
            // logic changes for the rest of the list, but the action to open up the dialogs
            // can be consolidated.
            if (mSocialLogin) {
                // The social-login shift is checked before the custom-app remap. It moves row 0 to
                // case 1, so change password (case 0) cannot be reached.
                position++;
            } else if (!mRestoreAvailable && mCustomApp) {
                // The two ifs run in sequence: row 0 becomes 2 and then fails the second test, and
                // row 1 becomes 4. For example, a logged-in user in a custom app without restore
                // gets About from row 0 and logout from row 1. Rows 2 and up are left as they are.
                if (position == 0) {
                    position += 2;
                }
                if (position == 1) {
                    position += 3;
                }
            }

            // Additionally, this list gets a bit complicated because of logged out logic
            // Check for a login state, and open dialogs accordingly.
            switch (position) {
                // The same slot means change password, create account or login, depending on the
                // state.
                case 0:
                    if (isLoggedIn) {
                        showChangePassword();
                    } else if (isGuestUser) {
                        showCreateAccount();
                    } else {
                        showLoginFragment();
                    }
                    break;
                case 1:
                    if (isLoggedIn || isGuestUser) {
                        showNotificationSettingsDialog();
                    } else {
                        showCreateAccount();
                    }
                    break;
                case 2:
                    if (isLoggedIn || isGuestUser) {
                        showAboutDialog();
                    } else {
                        showNotificationSettingsDialog();
                    }
                    break;
                case 3:
                    // When restore is offered it takes this slot. onReTry starts billing setup if
                    // the device is online, and the result comes back later in
                    // onInventoryReceived.
                    if (mRestoreAvailable) {
                        // Prioritize to restore purchases before any logout.
                        onReTry();
                        // Toggles the sliding menu only when the host activity supports it.
                        if (getActivity() instanceof SlidingFragmentActivity) {
                            ((SlidingFragmentActivity) getActivity()).toggle();
                        }
                    } else if (isLoggedIn || isGuestUser) {
                        showLogoutDialog();
                    } else {
                        showAboutDialog();
                    }
                    break;
                // Reached only after a remap, such as row 1 in a custom app without restore, or
                // row 3 under social login.
                case 4:
                    if (isLoggedIn || isGuestUser) {
                        showLogoutDialog();
                    } else {
                        showAboutDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Gets the billing inventory after setup. Connectivity is checked again because the requests
     * below need the network.
     */
    @Override
    protected void onInventoryReceived(Inventory inventory) {
        if (!NetworkUtils.isConnected()) {
            showNoConnectionDialog();
        } else {
            if (mRemoteApiManager == null) {
                mRemoteApiManager = new RemoteApiManager();
            }
            List<Purchase> purchases = inventory.getAllPurchases();
            if (purchases != null && !purchases.isEmpty()) {
                // A new list replaces the previous attempt's calls. There are at most two calls:
                // guest-account creation followed by restore.
                mCallList = new ArrayList<>(2);

                // A registered user restores directly. With no stored guest data, a guest account
                // is created first. With stored guest data, the guest flag is set again before
                // restoring.
                if (SharedPreferenceUtils.isExitsUser()) {
                    restorePurchase(purchases);
                } else if (!SharedPreferenceUtils.isExistsGuestUserData()) {
                    createGuestAccount(purchases);
                } else {
                    SharedPreferenceUtils.putExistsGuestUser(true);
                    restorePurchase(purchases);
                }
            } else {
                // An empty or null purchase list ends with a failure toast and no network call.
                Toast.makeText(getContext(), R.string.restore_failure, Toast.LENGTH_SHORT).show();
                LogUtils.i("#94651: User tried restoring purchases, but owns no SKU.");
            }
        }
    }

    @Override
    public void onDialogApproved() {
        // The only prompt this fragment listens to is the logout dialog, so approval means logout.
        logout();
    }

    /**
     * Relies on mRemoteApiManager and mCallList, which are set only in onInventoryReceived before
     * this is called.
     */
    private void restorePurchase(List<Purchase> purchases) {
        Call<RestorePurchase> call = mRemoteApiManager.restorePurchase(purchases);
        mCallList.add(call);
        call.enqueue(new Callback<RestorePurchase>() {
            @Override
            public void onResponse(Call<RestorePurchase> call,
                                   Response<RestorePurchase> response) {
                // Success needs an HTTP success and a body whose restore flag is exactly "1".
                // Anything else is only logged.
                if (response != null && response.isSuccessful()
                        && "1".equals(response.body().getRestorePurchase())) {
                    Toast.makeText(getContext(), R.string.restore_success, Toast.LENGTH_SHORT)
                            .show();
                    if (mAccountLogin == null) {
                        // The AccountLogin singleton is fetched lazily on the first successful
                        // restore and reused after that.
                        mAccountLogin = AccountLogin.getInstance();
                    }
                    mAccountLogin.loadSubscriptionInfo();
                } else {
                    LogUtils.e("Error restoring purchases when performing RESTOREPURCHASES");
                }
            }

            @Override
            public void onFailure(Call<RestorePurchase> call, Throwable t) {
                LogUtils.e("#851861 Error performing restorePurchase(): " + t.getMessage());
            }
        });
    }

    /**
     * Chains into restorePurchase with the same purchases once the guest account exists, which
     * adds a second call to mCallList.
     */
    private void createGuestAccount(final List<Purchase> purchases) {
        Call<CreateGuestAccountResponse> call = mRemoteApiManager.createGuestAccount();
        mCallList.add(call);
        call.enqueue(new Callback<CreateGuestAccountResponse>() {
            @Override
            public void onResponse(Call<CreateGuestAccountResponse> call,
                                   Response<CreateGuestAccountResponse> response) {
                // A non-successful HTTP response does nothing here; only transport failures reach
                // the log in onFailure.
                if (response != null && response.isSuccessful()) {
                    CreateGuestAccountResponse guestAccountResponse = response.body();
                    SharedPreferenceUtils.putGuestUserData(guestAccountResponse.getAccountID(),
                            true);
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

    private void showNoConnectionDialog() {
        // Passes this fragment as the retry listener, so the dialog's retry comes back through
        // onReTry.
        FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this),
                NoConnectionDialog.TAG);
    }

    private void logout() {
        // Requires the host to be a FragmentChangeActivity; the cast throws otherwise.
        FragmentChangeActivity fca = ((FragmentChangeActivity) getContext());
        fca.showContent();
        // Account data is cleared before the content fragment is notified and the broadcast is
        // sent, so receivers see the logged-out state.
        SharedPreferenceUtils.clearAllExceptGlobalData();
        SharedPreferenceUtils.setAccountStatusChange(true);
        MagazineResInfo.getInstance().clearIds();
        logoutFacebook();
        logoutTwitter();
        onDialogDismiss();
        Fragment fragment = getFragmentManager().findFragmentByTag("content");
        if (fragment != null && fragment instanceof MyLibraryFragment) {
            ((MyLibraryFragment) fragment).onDialogDismiss();
        }
        Intent intent = new Intent("filter_update_id_set");
        // Sent through the application context, so it does not depend on this fragment still being
        // attached.
        LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);
    }

    private void logoutFacebook() {
        // Logs out of Facebook only when the SDK has been initialised.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    private void logoutTwitter() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Empties the stored token pair and clears the logged-in flag. apply() writes
        // asynchronously, and the Twitter helper is then reset.
        editor.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
        editor.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
        editor.putBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, false);
        editor.apply();
        TwitterUtils.getInstance().reset();
    }

    /**
     * switch the content Fragment.
     */
    private void switchFragment(Fragment fragment) {
        // getContext() is null when the fragment is detached, and in that case no switch happens.
        if (getContext() != null) {
            ((FragmentChangeActivity) getContext()).switchContent(fragment, R.id.content_frame,
                    "content");
        }
    }

    /**
     * show Logout Dialog.
     */
    private void showLogoutDialog() {
        FragmentChangeActivity fragmentChangeActivity = (FragmentChangeActivity) getActivity();
        if (fragmentChangeActivity != null) {
            // Closes the sliding menu without animation before the prompt is shown. This fragment
            // is both the listener and the source of the unique tag.
            fragmentChangeActivity.getSlidingMenu().showContent(false);
            (new MessageDialogFragment()).setDialogType(4).setTitle(
                    getResources().getString(R.string.menu_logout))
                    .setDescription(getResources().getString(R.string.logout_message_user))
                    .setUniqueTag(getClass().getCanonicalName())
                    .setOnPromptDialogListener(this)
                    .showDialog(fragmentChangeActivity.getSupportFragmentManager());
        }
    }

    /**
     * show Login Fragment.
     */
    private void showLoginFragment() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        // Listening here means dismissing the login screen runs onDialogDismiss, which notifies
        // the current content fragment.
        loginFragment.setDialogDismissListener(this);
        FragmentChangeActivity fca = ((FragmentChangeActivity) getActivity());
        fca.addDialogFragment(loginFragment, LOGIN_DIRECTION, true);
    }

    /**
     * show create account dialog.
     */
    private void showCreateAccount() {
        // The screens opened below use the same addDialogFragment call with different directions;
        // create account uses CREATE_ACCOUNT_DIRECTION.
        CreateAccountFragment createAccountFragment = CreateAccountFragment.newFragment();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(createAccountFragment,
                CREATE_ACCOUNT_DIRECTION, true);
    }

    /**
     * show change password dialog.
     */
    private void showChangePassword() {
        // Change password, notification settings and About all pass direction 0.
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.getInstance();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(changePasswordFragment,
                0, true);
    }

    /**
     * show notifications settings dialog.
     */
    private void showNotificationSettingsDialog() {
        NotificationSettingsFragment notificiationFragment = NotificationSettingsFragment
                .newFragment();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(notificiationFragment,
                0, true);
    }

    /**
     * show about dialog.
     */
    private void showAboutDialog() {
        AboutFragment aboutFragment = AboutFragment.getInstance();
        ((FragmentChangeActivity) getActivity()).addDialogFragment(aboutFragment,
                0, true);
    }

    @Override
    public void onReTry() {
        // Reached from the restore menu entry and from the no-connection dialog's retry, so
        // offline taps reopen that dialog instead of starting billing.
        if (NetworkUtils.isConnected()) {
            startSetup();
        } else {
            showNoConnectionDialog();
        }
    }

    private boolean isSocialLogin() {
        // Case-sensitive match of the provider string stored under LOGIN_PROVIDE.
        return mLoginType.equals("Facebook")
                || mLoginType.equals("Twitter");
    }

    @Override
    public void onDismiss() {
        // Opens the library only when the host activity implements IShowLibrary.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    public void setSelectedMenuPositionLibrary() {
        // Selects the library entry (logical 2) and redraws the whole top list; needs onCreateView
        // to have created the adapter.
        selectedMenuPosition = 2;
        mNavigationTopAdapter.setItemSelected(selectedMenuPosition);
        mNavigationTopAdapter.notifyDataSetChanged();
    }
}
