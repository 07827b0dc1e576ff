/*
 * Shows a paged grid of magazine issues from one set, plus read and subscribe buttons for a
 * selected issue. Arguments give either a starting magazine or a set id. onViewCreated builds the
 * grid and calls onReTry, which fetches a page through getIssues or shows a retry dialog when
 * offline. displayResult appends each page to the list the adapter shares, and an endless scroll
 * listener requests later pages. Button visibility is recomputed from bought-issue and
 * subscription id sets, which are reloaded on resume, on dialog dismissal and on a local
 * broadcast. The instance is retained, so the list, offset and banner URL survive view recreation.
 */
package com.jaltetix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.IssuesAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.Banners;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.explore.SelectedIssueFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Issued magazine list
 */

public class IssuesFragment extends Fragment implements View.OnClickListener, OnReTryConnectionListener,
        IActivityCallbacks, IPrivateMagazineResultListener {

    /**
     * Argument key for the Parcelable magazine that becomes the selected issue.
     */
    public static final String KEY_MAGAZINE = "key_magazine";
    /**
     * Argument key for the set id, used when no magazine is given.
     */
    public static final String KEY_SET_ID = "key_set_id";
    /**
     * Local broadcast action; each broadcast reloads the bought and subscription id sets and
     * refreshes the buttons.
     */
    public static final String FILTER_UPDATE_ID_SET = "filter_update_id_set";

    private RemoteApiManager remoteApiManager = new RemoteApiManager();

    private Magazine selectedMagazine;
    /**
     * Count of issues fetched so far, sent as the offset of the next page request and advanced by
     * each page size in displayResult; it does not count the selected magazine inserted at index
     * 0.
     */
    private int mOffset;
    private int columnCount;
    private String mBannerUrl;
    /**
     * Set by the scroll listener before a page request and cleared when a response or failure
     * arrives, so scrolling does not start a second request while one is in flight.
     */
    private boolean loading;
    /**
     * True until the first page is shown; it gates the one-time hiding of the progress animation
     * and insertion of the selected magazine at index 0.
     */
    private boolean isFirstTime;

    private Call<Full_MagazineList> mIssuesCall;
    private Call<Banners> mBannerCall;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter: the selected magazine at index 0, then every fetched
     * issue in order; null until the first view is created.
     */
    private List<Magazine> otherIssues;

    private Button btnRead;
    private Button btnSubscribe;
    private View mButtonsContainer;
    private ViewStub vStubProgress;

    /**
     * This field and the five below are copied from the selected magazine in setSelectedMagazine
     * and passed to the viewer launch.
     */
    private String selectedMagazineId;
    private List<SubscriptionPackage> iapSubscriptionPackages;
    private double inAppPrice;
    private String mSubscriptionStatus;
    private String layoutType;
    private int mLatestIssueState;
    /**
     * Reloaded from MagazineResInfo in onResume, onDialogDismiss and the broadcast receiver, and
     * read by MagazineUtils when deciding whether to show the subscribe button.
     */
    private Set<String> mBoughtMagazineIds;
    private Set<String> mSubscriptionSetIds;
    private IssuesAdapter issuesAdapter;

    private AnimationDrawable frameAnimation;
    private DialogFragmentListener mDialogFragmentCallback;

    /**
     * Set id from the arguments; used for requests when no magazine is selected, and a non-empty
     * value also switches the toolbar to a back icon.
     */
    @Nullable
    String mSetId;

    // ==================== STATIC CONSTRUCTORS ====================

    private static IssuesFragment newFragment(@Nullable Magazine magazine, @Nullable String setId){
        // Only non-null values are stored, so onCreate can tell an absent magazine or set id apart
        // with containsKey and a null default.
        IssuesFragment issuesFragment = new IssuesFragment();
        Bundle bundle = new Bundle();
        if(magazine!=null){
            bundle.putParcelable(KEY_MAGAZINE, magazine);
        }
        if(setId!=null){
            bundle.putString(KEY_SET_ID, setId);
        }
        issuesFragment.setArguments(bundle);
        return issuesFragment;
    }

    /**
     * Opens the list with this magazine selected; requests use its set id.
     */
    public static IssuesFragment newFragment(Magazine magazine){
        return newFragment(magazine, null);
    }

    /**
     * Opens the list for a set; the first fetched issue becomes the selected one.
     */
    public static IssuesFragment newFragment(String setId){
        return newFragment(null, setId);
    }

    /**
     * Opens the list for the set id from the app resources.
     */
    public static IssuesFragment newFragment() {
        return newFragment(null, null);
    }

    // ==================== FRAGMENT LIFECYCLE ====================

    @Override
    public void onAttach(Context context) {
        // The host must implement DialogFragmentListener, which is handed to every issue request
        // callback; otherwise attaching fails with a ClassCastException.
        super.onAttach(context);
        try {
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is needed so onCreateOptionsMenu can hide search; retaining the
        // instance keeps the list and offset that onViewCreated reuses after recreation.
        setHasOptionsMenu(true);
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if(bundle!=null){
            if(bundle.containsKey(KEY_MAGAZINE)){
                // setButtonVisibility runs inside this call but returns early, since the buttons
                // do not exist yet.
                setSelectedMagazine((Magazine)bundle.getParcelable(KEY_MAGAZINE));
            }
            mSetId = bundle.getString(KEY_SET_ID, null);
        }

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // retained instance rather than its views.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mMessageReceiver,
                        new IntentFilter(FILTER_UPDATE_ID_SET));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_issues_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnRead = (Button) view.findViewById(R.id.btn_read);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
        mButtonsContainer = view.findViewById(R.id.layout_button);
        vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);

        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        // The buttons stay hidden until a page has arrived or a non-empty retained list is
        // restored.
        mButtonsContainer.setVisibility(View.GONE);

        isFirstTime = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_issues);

        setupRecyclerView();
        // Inflating the stub replaces it in the layout, which is possible once per created view.
        showProgress();

        // On first creation the empty list is handed to the adapter before the first page is
        // requested at offset 0.
        if(otherIssues == null){
            otherIssues = new ArrayList<>();
            issuesAdapter.setData(otherIssues);
            onReTry();
        }else {
            // The retained list already holds the selected magazine and every fetched page, so it
            // is handed to the new adapter as it is.
            issuesAdapter.setData(otherIssues);
            if (!otherIssues.isEmpty()) {
                isFirstTime = false;
                mButtonsContainer.setVisibility(View.VISIBLE);
                hideProgress();
                if (getActivity() instanceof OnToolbarTitleListener) {
                    ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(DeviceMetricsUtils.isTablet() ? "" : otherIssues.get(0).getSetTitle());
                }
            }
        }
    }

    /**
     * The frame animation comes from the background of the inflated image view and is kept so
     * hideProgress can stop it.
     */
    private void showProgress() {
        View inflatedView = vStubProgress.inflate();
        ImageView ivProgress = (ImageView) inflatedView.findViewById(R.id.iv_progress);
        frameAnimation = (AnimationDrawable) ivProgress.getBackground();
        frameAnimation.start();
    }

    /**
     * Once the stub has been inflated, setting its visibility applies to the inflated view, which
     * hides the animation.
     */
    private void hideProgress(){
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        vStubProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both id sets are reloaded before setButtonVisibility reads them.
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
        setButtonVisibility();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBackButtonIfItCorrect();
    }

    /**
     * The back icon is set only when the list was opened for a specific set.
     */
    private void setBackButtonIfItCorrect() {
        if(!TextUtils.isEmpty(mSetId) && getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity)getActivity()).setToolbarIcon(R.drawable.ic_back);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item belongs to the host's menu and is hidden only when present.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) searchItem.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the grid, its spacing, the adapter, paging and the optional banner; the adapter must
     * exist before executeBannerCall runs.
     */
    private void setupRecyclerView(){
        columnCount = JaltetixConsts.EXPLORE_COLUMN_COUNT;
        final int screenPadding = getResources().getDimensionPixelOffset(R.dimen.screen_padding);
        final boolean hasBanner = getResources().getBoolean(R.bool.has_banner);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Content items take one column and any other adapter item spans the whole row; -1
                // is returned only when the adapter is not an IssuesAdapter.
                int spanSize = -1;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof IssuesAdapter){
                    IssuesAdapter issuesAdapter = (IssuesAdapter)adapter;
                    spanSize = issuesAdapter.isContentItem(position) ? 1 : columnCount;
                }
                return spanSize;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing depends on position: the first item gets full side padding, and grid cells
        // alternate by parity between a left cell (padding on the right only) and a right cell
        // (padding on the left only). With screenPadding 16 and no banner, position 3 gets (0, 8,
        // 8, 8) and position 2 gets (8, 8, 0, 8).
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view without an adapter position gives -1, which reaches the default branch
                // and is treated as a right-side cell in both layouts.
                int position = parent.getChildAdapterPosition(view);

                switch (position) {
                    case 0:
                        // With a banner, the first item has no top padding.
                        if(hasBanner) {
                            outRect.set(screenPadding, 0, screenPadding, screenPadding / 2);
                        } else {
                            outRect.set(screenPadding, screenPadding / 2, screenPadding, screenPadding / 2);
                        }
                        break;
                    case 1:
                        // With a banner, the second item also spans the full width with side
                        // padding.
                        if(hasBanner) {
                            outRect.set(screenPadding, screenPadding / 2, screenPadding, screenPadding / 2);
                            break;
                        }
                        // without a banner the second item is a regular grid cell
                    default:
                        boolean isLeftSideElement = false;

                        // A banner shifts the grid cells by one, so even positions are on the
                        // left; without it, odd positions are.
                        if(hasBanner){
                            if((position % 2 == 0)) isLeftSideElement = true;
                        }else{
                            if((position % 2 == 1)) isLeftSideElement = true;
                        }
                        outRect.set(isLeftSideElement ? 0 : screenPadding / 2,
                                screenPadding / 2, isLeftSideElement ? screenPadding / 2 : 0, screenPadding / 2);
                        break;
                }
            }
        });

        // The banner listener exists only when the layout has a banner; it opens payment for the
        // first list entry, and only when its set is subscribable.
        IssuesAdapter.OnBannerClickListener bannerClickListener = null;

        if(hasBanner) {
            bannerClickListener = new IssuesAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClicked() {
                    selectedMagazine = otherIssues.get(0);
                    if(MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds)) {
                        navigateToPayment();
                    }
                }
            };
        }

        issuesAdapter = new IssuesAdapter(mOnIssueClickListener, bannerClickListener);
        recyclerView.setAdapter(issuesAdapter);

        // When scrolling nears the end, the next page is requested at the current offset unless a
        // request is already running.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                if (!loading) {
                    loading = true;
                    if (otherIssues != null) loadIssues(mOffset);
                }
            }
        });

        if(hasBanner) {
            executeBannerCall();
        }
    }


    /**
     * A cached banner URL is reused after view recreation; otherwise tablets request with "iPad"
     * and "2x" and phones with "iPhone" and "3x".
     */
    private void executeBannerCall() {
        if (mBannerUrl == null) {
            String deviceType;
            String deviceScale;
            if (DeviceMetricsUtils.isTablet()) {
                deviceType = "iPad";
                deviceScale = "2x";
            } else {
                deviceType = "iPhone";
                deviceScale = "3x";
            }

            mBannerCall = remoteApiManager.getBanner(deviceType, deviceScale, getString(R.string.app_id));
            mBannerCall.enqueue(new Callback<Banners>() {
                @Override
                public void onResponse(Call<Banners> call, Response<Banners> response) {
                    // Only a successful response is cached; on failure mBannerUrl stays null, so
                    // the next view creation requests it again.
                    if (response != null && response.isSuccessful()) {
                        mBannerUrl = response.body().getBannerUrl();
                        issuesAdapter.setBannerLoaded(mBannerUrl);
                    }
                }

                @Override
                public void onFailure(Call<Banners> call, Throwable t) {
                    LogUtils.e("Error fetching banner url: " + t.getMessage());
                }
            });
        }else {
            issuesAdapter.setBannerLoaded(mBannerUrl);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for these two request codes with non-null data are handled; a "magazineSet"
        // purchase hides the subscribe button and a "magazine" purchase sets the read label in
        // upper case.
        boolean isHandle = false;
        if ((requestCode == 1313 || requestCode == 1414) && data != null) {
            String productType = data.getStringExtra("product_type");
            isHandle = true;
            if (productType.equals("magazineSet")) {
                btnSubscribe.setVisibility(View.GONE);
            } else if (productType.equals("magazine")) {
                btnRead.setText(getResources().getString(R.string.read).toUpperCase());
            }
        }
        return isHandle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_read:
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
            default:
        }
    }

    @Override
    public void onReTry() {
        // Used for the first load and by NoConnectionDialog; it resumes from the current offset,
        // so no issues already fetched are requested again.
        loadIssues(mOffset);
    }

    private void loadIssues(int offset) {
        if (NetworkUtils.isConnected()) {
            getIssues(offset);
        } else {
            // Any existing no-connection dialog is removed first, so repeated offline attempts
            // show a single dialog.
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    private void getIssues(int offset) {
        // Set id precedence: the selected magazine's set, then the argument set id, then the app's
        // default set id resource.
        String setId;

        if(selectedMagazine != null) {
            setId = selectedMagazine.getSetID();
        } else {
            setId = mSetId;
        }

        if(TextUtils.isEmpty(setId)) {
            setId = getString(R.string.app_set_id);
        }

        mIssuesCall = remoteApiManager.getSingleMagazineIssueList(setId, offset);
        mIssuesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                // A response is used only when the RetrofitCallback base reports it as allowed.
                if (isAllowed()) {
                    if (response != null && response.body() != null) {
                        // A missing body or a STATUS_NO_MAGAZINE status appends nothing, but
                        // loading is still cleared so a later scroll can retry.
                        if ((response.body().getResponse()) != null && (response.body().getResponse().getStatus() != StatusConstants.STATUS_NO_MAGAZINE)) {
                            List<Magazine> result = response.body().getResponse().getMagazineList();
                            displayResult(result);
                        }
                    }
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                // A failure clears the loading flag through displayResult with null, which changes
                // nothing else.
                displayResult(null);
                LogUtils.e("Error loading magazines: " + t.getMessage());
            }

        });
    }

    /**
     * On the first page the first result becomes the selected magazine if none was set, and it is
     * inserted at index 0 ahead of the page. It then appears twice, at index 0 and again as index
     * 1 when it came from this page. Example: a first page of 10 gives a list of 11, mOffset 10,
     * and an insertion notified at position 11+1-10 = 2. A second page of 10 gives 21 items,
     * position 12 and mOffset 20. Notified positions are one past the list index of the first new
     * item.
     */
    private void displayResult(List<Magazine> result) {
        loading = false;
        if (result != null) {
            mButtonsContainer.setVisibility(View.VISIBLE);
            if (selectedMagazine == null) {
                setSelectedMagazine(result.get(0));
            }
            if (isFirstTime) {
                hideProgress();
                otherIssues.add(0, selectedMagazine);
                isFirstTime = false;
            }

            otherIssues.addAll(result);
            mOffset += result.size();
            recyclerView.getAdapter().notifyItemRangeInserted(otherIssues.size() + 1 - result.size(), result.size());
            // Tablets get an empty toolbar title; phones get the set title of the page's first
            // issue.
            if (getActivity() instanceof OnToolbarTitleListener) {
                ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(DeviceMetricsUtils.isTablet() ? "" : result.get(0).getSetTitle());
            }
        }
    }

    /**
     * Adapter positions passed here index otherIssues directly; a click opens the issue's detail
     * fragment in the content frame, and a header click reads the selected issue.
     */
    private final IssuesAdapter.OnItemClickListener mOnIssueClickListener = new IssuesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (getActivity() == null) return;
            SelectedIssueFragment selectedIssueFragment = SelectedIssueFragment.newFragment(otherIssues.get(position));
            FragmentUtils.add(getActivity(), R.id.content_frame, selectedIssueFragment, true, "content");
        }

        @Override
        public void onHeaderClick() {
            readMagazine();
        }
    };

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Launches the viewer with the fields cached by setSelectedMagazine; readMagazine calls it
        // directly for unprotected issues.
        MagazineViewerActivity.launch(getContext(), selectedMagazineId, layoutType, inAppPrice, mSubscriptionStatus, mLatestIssueState, iapSubscriptionPackages, true);
    }

    /**
     * Refreshes the id sets and buttons in the same order as onResume.
     */
    public void onDialogDismiss() {
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
        setButtonVisibility();
    }

    /**
     * The issue must be non-null; its fields are cached for the viewer launch, and the buttons are
     * refreshed once the view exists.
     */
    public void setSelectedMagazine(Magazine issue) {
        selectedMagazine = issue;
        selectedMagazineId = issue.getId();
        iapSubscriptionPackages = issue.getIapSubscriptionPackages();
        inAppPrice = issue.getInAppPrice();
        mSubscriptionStatus = issue.getSubscriptionStatus();
        layoutType = issue.getLayoutType();
        mLatestIssueState = issue.getLatestIssueState();
        setButtonVisibility();
    }

    /**
     * Requires a selected magazine; a password-protected issue is checked through the host only
     * when it implements IMagazinePrivacyCheckListener, otherwise nothing opens.
     */
    public void readMagazine() {
        if (selectedMagazine.isPasswordProtected()) {
            if(getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener)getActivity()).checkMagazinePrivacy(this, selectedMagazineId);
            }
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void navigateToPayment() {
        // Opens the subscription screen for the currently selected magazine.
        SubscribeActivity.launch(getActivity(), selectedMagazine, 2, true);
    }

    private void setButtonVisibility() {
        // Nothing changes until the view exists and an issue is selected.
        if (btnRead == null || selectedMagazine == null) {
            return;
        }

        boolean mIssuePayable = MagazineUtils.isIssuePayable(selectedMagazine, mBoughtMagazineIds);
        boolean mMagazineSubscribable = MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds);

        // Subscribe is offered when the issue can be bought or its set subscribed to; the read
        // button is always shown with the plain read label.
        boolean shouldBuy = mIssuePayable || mMagazineSubscribable;

        btnRead.setVisibility(View.VISIBLE);

        btnRead.setText(getString(R.string.read));
        btnSubscribe.setVisibility(shouldBuy ? View.VISIBLE : View.GONE);
    }

    private void loadBoughtMagazineIds() {
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    }

    private void loadSubscriptionSetIds() {
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
    }

    /**
     * Handles FILTER_UPDATE_ID_SET broadcasts by reloading both id sets before refreshing the
     * buttons.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBoughtMagazineIds();
            loadSubscriptionSetIds();
            setButtonVisibility();
        }
    };

    @Override
    public void onDismiss() {
        // Sends the host to its library only when it implements IShowLibrary.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference taken in onAttach.
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Pending calls are cancelled, the animation stopped and the receiver unregistered; with
        // the instance retained, this runs only when the fragment is finally destroyed.
        if (mBannerCall != null) {
            mBannerCall.cancel();
        }
        if (mIssuesCall != null) {
            mIssuesCall.cancel();
        }
        hideProgress();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

}
