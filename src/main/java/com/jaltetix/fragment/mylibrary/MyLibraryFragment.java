/*
 * Runs the "my library" screen: a two-page tab pager, a login panel with email, Facebook and
 * Twitter entry points, and lazily inflated progress and empty-state views. Tabs are tracked as
 * 1-based numbers (1 for all magazines, 2 for on this device), while pager positions and the slots
 * in allTabsMagazines are 0-based. Loading goes loadMagazines, then loadAllMagazines, which
 * fetches the server library only for an existing, connected user, then getOnThisDeviceMagazines.
 * That last step falls back to magazines parsed from device XML and hands the list to
 * LoadMyLibraryMagazinesTask. The task reports back through updateMagazines or
 * updateOnThisDeviceMagazines, and each acts only for its own tab. The instance is retained, so
 * view references are cleared in onDestroyView and found again on the next view.
 */
package com.jaltetix.fragment.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.libraryadapter.MyLibraryPagerAdapter;
import com.jaltetix.asynctask.LoadMyLibraryMagazinesTask;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.NonSwipeableViewPager;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.CreateAccountFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.LibraryLoadListener;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class MyLibraryFragment extends Fragment implements View.OnClickListener, LibraryLoadListener,
        SocialCompleteListener, UserInfoLoadListener, IActivityCallbacks {

    public static final String TAG = MyLibraryFragment.class.getCanonicalName();
    /**
     * Bundle key under which the 1-based selected tab survives state saving.
     */
    private final String KEY_SELECTED_TAB = "key_selected_tab";
    protected AnimationDrawable frameAnimation;
    private ViewStub mViewStubNoMagazine;
    private View layoutLogin;
    private ViewStub vStubProgress;

    /**
     * Together with mMagazinesFree, read once from resources; when both are true the login panel
     * is hidden even for logged-out users.
     */
    private boolean mCustomApp;
    private boolean mMagazinesFree;

    private DialogFragmentListener mDialogFragmentCallback;
    private RemoteApiManager remoteApiManager;
    private Call<Full_MagazineList> mMagazinesCall;
    private AccountLogin accountLogin;

    private MyLibraryPagerAdapter myLibraryAdapter;
    /**
     * Holds two slots: index 0 is tab 1 and index 1 is tab 2. The adapter is given this same list,
     * so replacing a slot and calling notifyDataSetChanged updates the page.
     */
    private List<List<Magazine>> allTabsMagazines;
    private TabLayout tabLayout;
    private int selectedTab;
    /**
     * Null means the library must be rebuilt, from the server or from device copies;
     * loadAllMagazines resets it to null before each reload.
     */
    private List<Magazine> allServerMagazines = new ArrayList<>();

    public static MyLibraryFragment newFragment() {
        return new MyLibraryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        remoteApiManager = new RemoteApiManager();
        allTabsMagazines = new ArrayList<>();
        allTabsMagazines.add(Collections.<Magazine>emptyList());
        allTabsMagazines.add(Collections.<Magazine>emptyList());
        selectedTab = 1;
        mCustomApp = getResources().getBoolean(R.bool.custom_app);
        mMagazinesFree = getResources().getBoolean(R.bool.is_magazine_issues_free);
        accountLogin = AccountLogin.getInstance();
        accountLogin.setSocialCompleteListener(this);
        accountLogin.setLoginCompleteListener(this);
        accountLogin.initFacebook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.library_layout, container, false);
        layoutLogin = view.findViewById(R.id.layout_login);
        Button btnLogin = (Button) view.findViewById(R.id.btn_submit);
        TextView tvJoinJaltetix = (TextView) view.findViewById(R.id.tv_join_jaltetix);
        if (tvJoinJaltetix != null) {
            tvJoinJaltetix.setOnClickListener(this);
        }
        ImageButton btnFacebookLogin = (ImageButton) view.findViewById(R.id.btn_facebook_login);
        ImageButton btnTwitterLogin = (ImageButton) view.findViewById(R.id.btn_twitter_login);

        btnLogin.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);
        btnTwitterLogin.setOnClickListener(this);

        // The panel shows only for a logged-out user when the app is not both custom and free. For
        // example, logged out in a custom app with paid issues gives VISIBLE, and logged in gives
        // GONE.
        if (!SharedPreferenceUtils.isUserLoggedIn() && !(mCustomApp && mMagazinesFree)) {
            layoutLogin.setVisibility(View.VISIBLE);
        } else {
            layoutLogin.setVisibility(View.GONE);
        }

        NonSwipeableViewPager viewPager = (NonSwipeableViewPager) view.findViewById(R.id.library_pager);
        myLibraryAdapter = new MyLibraryPagerAdapter(this, allTabsMagazines);
        viewPager.setAdapter(myLibraryAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs are shown only for an existing user; otherwise just the pager's current page is
        // reachable.
        tabLayout.setVisibility(SharedPreferenceUtils.isExitsUser() ? View.VISIBLE : View.GONE);

        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(KEY_SELECTED_TAB);
        } else {
            selectedTab = 1;
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNoMagazine(false);
                // Pager position 0 maps to tab 1 and position 1 to tab 2. Reselecting the current
                // tab does not reload, but switching shows progress and loads that tab.
                if (selectedTab != position + 1) {
                    selectedTab = position + 1;
                    showProgress();
                    loadMagazines();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load for the current tab runs on every new view, so a recreated view always
        // fetches fresh data.
        showProgress();
        loadMagazines();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SELECTED_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }

    /**
     * Always reports the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook receives every result. Only the Twitter request code feeds initControl, and
        // only that case returns true.
        accountLogin.fbOnActivityResult(requestCode, resultCode, data);
        boolean handled = false;
        if (requestCode == JaltetixConsts.TWITTER_REQUEST_CODE) {
            accountLogin.initControl(data);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                LoginFragment loginFragment = LoginFragment.newFragment();
                // Request code 1 opens login and code 2 opens account creation in the host's
                // dialog container.
                showAccountFragment(loginFragment, 1);
                break;
            case R.id.btn_facebook_login:
                accountLogin.socialFacebookLogin(getActivity());
                break;
            case R.id.btn_twitter_login:
                accountLogin.socialTwitterLogin(getActivity());
                break;
            case R.id.tv_join_jaltetix:
                CreateAccountFragment createFragment = CreateAccountFragment.newFragment();
                showAccountFragment(createFragment, 2);
                break;
        }
    }

    @Override
    public void onDetach() {
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The retained instance outlives its views, so these references are dropped. The show
        // helpers find the stubs again in the next view because they check for null.
        frameAnimation = null;
        layoutLogin = null;
        layoutLogin = null;
        tabLayout = null;
        mViewStubNoMagazine = null;
        vStubProgress = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mMagazinesCall != null) {
            // Cancels any pending server-library request, then detaches this fragment from the
            // AccountLogin singleton it was registered with in onCreate.
            mMagazinesCall.cancel();
        }
        accountLogin.removeSocialCompleteListener(this);
        accountLogin.removeLoginCompleteListener(this);
        super.onDestroy();
    }

    protected void showProgress() {
        // The first call inflates the stub and starts its frame animation. After that, setting the
        // stub's visibility acts on the inflated layout, so later calls only show it and restart
        // the animation. Nothing happens while there is no view.
        if (vStubProgress == null && getView() != null) {
            vStubProgress = (ViewStub) getView().findViewById(R.id.view_stub_progress);
            ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            frameAnimation.start();
        } else if (vStubProgress != null) {
            vStubProgress.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }
    }

    protected void hideProgress() {
        // Each step is guarded, so calling this before any progress was shown does nothing.
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

    private void showNoMagazine(boolean show) {
        if (show) {
            // Uses the same lazy pattern as showProgress: inflate once, then toggle visibility.
            // Hiding before the stub was ever inflated does nothing.
            if (mViewStubNoMagazine == null && getView() != null) {
                mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
                mViewStubNoMagazine.inflate();
            } else if (mViewStubNoMagazine != null) {
                mViewStubNoMagazine.setVisibility(View.VISIBLE);
            }
        } else {
            if ((mViewStubNoMagazine != null)) {
                mViewStubNoMagazine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateMagazines(List<Magazine> magazines, Set<String> onThisDeviceIds) {
        hideProgress();
        // Results apply only while tab 1 is selected; otherwise the call just hides progress. A
        // null or empty list shows the empty view and keeps the previous contents of slot 0.
        switch (selectedTab) {
            case 1:
                if (magazines != null && !magazines.isEmpty()) {
                    allTabsMagazines.set(0, magazines);
                    myLibraryAdapter.notifyDataSetChanged();
                } else {
                    showNoMagazine(true);
                }
                break;
        }
    }

    @Override
    public void updateOnThisDeviceMagazines(List<Magazine> magazines, Set<String> onThisDeviceIds) {
        hideProgress();
        switch (selectedTab) {
            // Unlike tab 1, an empty list still replaces slot 1, clearing the page, and then shows
            // the empty view; null only shows the empty view.
            case 2:
                if (magazines != null) {
                    allTabsMagazines.set(1, magazines);
                    myLibraryAdapter.notifyDataSetChanged();
                    if (magazines.size() == 0) {
                        showNoMagazine(true);
                    }
                } else {
                    showNoMagazine(true);
                }
                break;
        }
    }

    public void onDialogDismiss() {
        // Called after the login or create-account dialog closes. The panel is refreshed from
        // login state alone, and the library is reloaded because ownership may have changed.
        if (SharedPreferenceUtils.isUserLoggedIn()) {
            layoutLogin.setVisibility(View.GONE);
        } else {
            layoutLogin.setVisibility(View.VISIBLE);
        }
        loadAllMagazines();
        tabLayout.setVisibility(SharedPreferenceUtils.isExitsUser() ? View.VISIBLE : View.GONE);
    }

    private void loadMagazines() {
        // Any tab number other than 1 or 2 loads nothing.
        switch (selectedTab) {
            case 1: {
                loadAllMagazines();
                break;
            }
            case 2: {
                getOnThisDeviceMagazines();
                break;
            }
        }
    }

    private void loadAllMagazines() {
        allServerMagazines = null;
        // The server is used only for an existing user with a connection; otherwise device copies
        // are loaded directly.
        if (SharedPreferenceUtils.isExitsUser() && NetworkUtils.isConnected()) {
            getAllMagazines();
        } else {
            getOnThisDeviceMagazines();
        }
    }

    private void getAllMagazines() {
        mMagazinesCall = remoteApiManager.getLibraryMagazineList();
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                if (isAllowed()) {
                    if (response.body() != null && response.body().getResponse() != null) {
                        // Only status 0 accepts the server list. Any other status leaves it null,
                        // so device copies are used. A null body or response also uses device
                        // copies.
                        if (response.body().getResponse().getStatus() == 0) {
                            allServerMagazines = response.body().getResponse().getMagazineList();
                        }
                    }
                    // Both a handled response and a failure continue to the device step. Any path
                    // that leaves the list null makes that step rebuild it from local XML.
                    getOnThisDeviceMagazines();
                }
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                getOnThisDeviceMagazines();
            }
        });
    }

    private void getOnThisDeviceMagazines() {
        // A list already set, from the server or an earlier device load, is reused. It may still
        // be null afterwards when nothing is stored on the device, and the task then receives
        // null.
        if (allServerMagazines == null) {
            allServerMagazines = getOfflineMagazinesOnThisDevice();
        }
        LoadMyLibraryMagazinesTask libraryTask = new LoadMyLibraryMagazinesTask(allServerMagazines, selectedTab);
        libraryTask.execute();
        libraryTask.addLibraryLoadListener(this);
    }

    @Override
    public void onSocialSuccess() {
        // Progress stays up while subscription info loads after a social login; onUserInfoComplete
        // or onSocialFail hides it.
        showProgress();
        accountLogin.loadSubscriptionInfo();
    }

    @Override
    public void onSocialFail(String statusMessage) {
        hideProgress();
    }

    private void showAccountFragment(Fragment fragment, int code) {
        ((FragmentChangeActivity) getActivity()).addDialogFragment(fragment, code, false);
    }

    @Override
    public void onUserInfoComplete(String provider) {
        hideProgress();
    }


    @Nullable
    private ArrayList<Magazine> getOfflineMagazinesOnThisDevice() {
        MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();
        Set<String> mOnThisDeviceIds = magazineResourceManager.getOnThisDeviceMagazineIds();
        ArrayList<Magazine> list;
        if ((mOnThisDeviceIds != null) && (mOnThisDeviceIds.size() > 0)) {
            List<String> onThisDeviceXmls = magazineResourceManager.getOnThisDeviceMagazineXmls(mOnThisDeviceIds);
            list = new ArrayList<>();
            int len = onThisDeviceXmls.size();
            for (int i = 0; i < len; i++) {
                String fullMagazineXml = onThisDeviceXmls.get(i);
                if (!onThisDeviceXmls.get(i).equals("")) {
                    MagazineMobileFull magazineMobileFull = JaltetixXmlWrapper.getMagazineMobileFull1(fullMagazineXml);
                    list.add(magazineMobileFull.getMagazine());
                }
            }
        } else {
            LogUtils.i("Magazines are empty or doesn't exist on this device!.");
            list = null;
        }
        return list;
    }
}
