/*
 * Loads one magazine set's issue list through a retained Retrofit loader and shows it in a
 * RecyclerView with a circle indicator, plus the selected issue's title, description, cover and
 * optional blurred background and banner. onCreate builds the loader. onActivityCreated either
 * starts loading via onReTry or redisplays the list still held by the retained instance. onSuccess
 * hands the list to displayResult, which selects an issue through onIssueClicked. The fields
 * mMagazines, mCurrentPos and mSelectedMagazine are shared by all of these steps. Bought and
 * subscription ids are re-read on resume and on a local broadcast, and they drive the read and
 * subscribe buttons.
 */
package com.jaltetix.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.data.Banners;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.loader.LoaderCallback;
import com.jaltetix.loader.RetrofitLoader;
import com.jaltetix.loader.RetrofitLoaderManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.VersionUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.List;
import java.util.Set;

import jp.wasabeef.blurry.Blurry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IssuesTabFragment extends Fragment implements OnReTryConnectionListener,
        LoaderCallback<Full_MagazineList>,
        MagazineIssueAdapter.OnIssueClickListener, IActivityCallbacks, IPrivateMagazineResultListener {

  public static final String TAG_ISSUES_TAB_FRAGMENT = "key_issues_tab_fragment";
  public static final String BUNDLE_POS = "bundle_pos";
  public static final String BUNDLE_ORIENTATION_CHANGE = "bundle_orientation";
  /**
   * Written only when the activity is neither finishing nor changing configuration;
   * onActivityCreated compares it with the current orientation to detect a rotation that happened
   * while the fragment was away.
   */
  public static final String BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE = "bundle_leaving";

  public static final String BUNDLE_SET_ID = "bundle_set_id";

  @BindView(R.id.tv_issues_title)
  TextView allIssuesTextView;

  @BindView(R.id.magazine_description)
  ViewGroup magazineDescriptionLayout;

  @BindView(R.id.tv_title)
  TextView magazineTitle;
  @BindView(R.id.tv_date)
  TextView magazineDate;
  @BindView(R.id.tv_description)
  TextView magazineDescription;
  @BindView(R.id.rv_featured)
  RecyclerView recycler;
  @BindView(R.id.view_image)
  ImageView cover;
  @BindView(R.id.btn_read)
  TextView btnRead;
  @BindView(R.id.btn_subscribe)
  View subscribeButton;
  @BindView(R.id.indicator)
  CircleRecyclerViewIndicator indicator;
  @BindView(R.id.progressbar)
  View progressbar;
  @BindView(R.id.iv_progress)
  View ivProgress;
  @BindView(R.id.layout_content)
  ViewGroup layoutContent;
  @ColorInt
  @BindColor(R.color.blur_transparent)
  int blurTransparent;
  @BindDimen(R.dimen.redesign_recycle_margin)
  int recyclerItemMargin;

  @BindView(R.id.banner_wrapper)
  ImageView banner;

  protected AnimationDrawable frameAnimation;

  /**
   * Index into mMagazines of the selected issue; -1 means nothing is selected yet.
   */
  private int mCurrentPos = -1;
  private MagazineIssueAdapter mAdapter;
  private List<Magazine> mMagazines;
  private Magazine mSelectedMagazine;

  private Set<String> mBoughtMagazineIds;
  private Set<String> mSubscriptionSetIds;

  private IssueLoader mIssuesLoader;
  private DialogFragmentListener mDialogFragmentCallback;
  /**
   * Cleared on the first onActivityCreated; on later calls with no list loaded, the loader is
   * started again explicitly.
   */
  private boolean mIsFirstTime = true;
  private boolean mIsOrientationChanged;
  private RequestManager mGlide;
  /**
   * Null or empty means the app's default set id resource is loaded instead.
   */
  @Nullable
  private String mSetId;
  /**
   * Holds only the banner's Glide target so onDestroyView can clear it.
   */
  private Target mTarget;
  private boolean mEnabledBlur;
  private Unbinder mUnbinder;

  /**
   * The set id travels in the arguments bundle and is read back in onCreate, so it survives
   * fragment re-creation; null selects the default set.
   */
  public static IssuesTabFragment newFragment(@Nullable String setId) {
    IssuesTabFragment tabIssuesFragment = new IssuesTabFragment();
    Bundle args = new Bundle();
    args.putString(BUNDLE_SET_ID, setId);
    tabIssuesFragment.setArguments(args);

    return tabIssuesFragment;
  }

  public static IssuesTabFragment newFragment() {
    return newFragment(null);
  }

  /**
   * The host activity must implement DialogFragmentListener, because the loader built in onCreate
   * receives it; any other host makes the cast fail and attaching throws.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      mDialogFragmentCallback = (DialogFragmentListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setBackButtonIfItCorrect();

    // The orientation-change flag is raised only when a stored orientation exists and differs from
    // the current one, e.g. saved as landscape and now portrait.
    if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE)
            && savedInstanceState.getBoolean(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE) != DeviceUtils
                                                      .isLandscape(getContext())) {
      mIsOrientationChanged = true;
    }
    // Because the instance is retained, mMagazines can still hold a previous result, which is
    // redisplayed without a network call.
    if (mMagazines == null) {
      onReTry();
    } else {
      displayResult(mMagazines);
    }

    if (mIsFirstTime) {
      mIsFirstTime = false;
    } else if (mMagazines == null) {
      mIssuesLoader.startLoading();
    }
  }

  /**
   * The back icon appears only when a specific set id was given and the host is a
   * FragmentChangeActivity.
   */
  private void setBackButtonIfItCorrect() {
    if (!TextUtils.isEmpty(mSetId) && getActivity() instanceof FragmentChangeActivity) {
      ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // Retaining keeps mMagazines, the loader and the receiver alive across rotation, so onCreate
    // and the broadcast registration run once per instance.
    setRetainInstance(true);
    Bundle args = getArguments();
    if (args != null) {
      mSetId = args.getString(BUNDLE_SET_ID, null);
    }
    mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    // Example: with mSetId null or "", the string resource app_set_id is requested; otherwise
    // mSetId itself.
    String issueSetId =
            TextUtils.isEmpty(mSetId) ? getResources().getString(R.string.app_set_id) : mSetId;
    RemoteApiManager remoteApiManager = new RemoteApiManager();
    // Offset 0 asks for the list from its start.
    mIssuesLoader = new IssueLoader(getContext(), remoteApiManager, mDialogFragmentCallback,
            issueSetId, 0);

    mGlide = Glide.with(JaltetixApplication.getContext(), 1);
    // The same resource color as blurTransparent, read by hand for use in setBlurredBackground.
    colorBlur = ContextCompat.getColor(getContext(), R.color.blur_transparent);
    mEnabledBlur = getResources().getBoolean(R.bool.enable_blur);
    // Paired with the unregister call in onDestroy.
    LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(mMessageReceiver, new IntentFilter("filter_update_id_set"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.cover_tab_layout, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // True only when onSaveInstanceState recorded that the activity was changing configuration.
    mIsOrientationChanged =
            savedInstanceState != null && savedInstanceState.getBoolean(BUNDLE_ORIENTATION_CHANGE);
    mCurrentPos = (savedInstanceState != null) ? savedInstanceState.getInt(BUNDLE_POS) : -1;
    // Restores the selection from the retained list using the saved position.
    if (-1 != mCurrentPos && mMagazines != null) {
      mSelectedMagazine = mMagazines.get(mCurrentPos);
    }

    // the issue list runs across the page orientation
    final int orientation =
            (JaltetixApplication.getPageOrientation() == LinearLayout.VERTICAL) ? LinearLayout.HORIZONTAL :
                    LinearLayout.VERTICAL;
    mAdapter = new MagazineIssueAdapter(getContext(), this, false);
    if (mMagazines != null) {
      mAdapter.setData(mMagazines);
    }
    recycler.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));

    // Spacing goes between items along the list axis. Example with a margin of 16: item 0 gets 0
    // leading and 8 trailing, and every later item gets 8 and 8, so neighbours end up 16 apart.
    recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
              state) {
        int adapterItemPosition = parent.getChildAdapterPosition(view);
        if (orientation == LinearLayout.HORIZONTAL) {
          outRect.set(adapterItemPosition == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2, 0);
        } else {
          outRect.set(0, adapterItemPosition == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2);
        }
      }
    });

    recycler.setAdapter(mAdapter);
    // Tablets get an empty toolbar title; phones get the set title of the first magazine in
    // mMagazines.
    if (getActivity() instanceof OnToolbarTitleListener) {
      ((OnToolbarTitleListener) getActivity())
              .onToolbarTitleChanged(DeviceMetricsUtils.isTablet() ? "" : mMagazines.get(0).getSetTitle());
    }

    indicator.setRecyclerView(recycler);
    indicator.setOrientation(orientation);
    indicator.notifyDataSetChanged();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Purchase state may change in other screens, so it is re-read each time the fragment resumes.
    loadBoughtMagazineIds();
    loadSubscriptionSetIds();
    setButtonVisibility();
  }

  @Override
  public void onDestroyView() {
    // The view-bound helpers are dropped because the retained fragment outlives its views; the
    // next view's stub and animation drawable are fetched again on demand.
    mUnbinder.unbind();
    mViewStubNoMagazine = null;
    frameAnimation = null;
    if (mTarget != null) {
      Glide.clear(mTarget);
      mTarget = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    mDialogFragmentCallback = null;
    super.onDetach();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu must already contain menu_search, which is hidden on this screen.
    menu.findItem(R.id.menu_search).setVisible(false);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    mIsOrientationChanged = false;
    outState.putInt(BUNDLE_POS, mCurrentPos);
    // Read back in onViewCreated to decide whether to re-apply the saved selection.
    outState.putBoolean(BUNDLE_ORIENTATION_CHANGE, getActivity().isChangingConfigurations());
    if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations()) {
      outState.putBoolean(BUNDLE_LEAVING_ACTIVITY_AT_LANDSCAPE,
              DeviceUtils.isLandscape(getContext()));
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onReTry() {
    if (NetworkUtils.isConnected()) {
      showProgress(true);

      RetrofitLoaderManager.init(getLoaderManager(), 1, mIssuesLoader, this);
    } else if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
      FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);

      FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this),
              NoConnectionDialog.TAG);
    }
  }

  /**
   * Tapping the banner opens payment only when the selected issue's set is subscribable under the
   * current subscription ids.
   */
  @OnClick(R.id.banner_wrapper)
  public void onBannerClicked() {
    if (MagazineUtils.isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds)) {
      navigateToPayment(mSelectedMagazine);
    }
  }

  /**
   * On the first call the banner URL is fetched asynchronously, choosing "iPad" and "2x" for
   * tablets or "iPhone" and "3x" otherwise, and it is shown with an animation. Later calls reuse
   * the cached URL without animating. The call is kept so onDestroy can cancel it.
   */
  private void getBanner() {
    if (mBannerUrl == null) {
      boolean isTablet = DeviceMetricsUtils.isTablet();
      RemoteApiManager remoteApiManager = new RemoteApiManager();
      mBannerCall = remoteApiManager.getBanner(isTablet ? "iPad" : "iPhone",
              isTablet ? "2x" : "3x", getString(R.string.app_id));

      mBannerCall.enqueue(new Callback<Banners>() {
        @Override
        public void onResponse(Call<Banners> call, Response<Banners> response) {
          if (response != null && response.isSuccessful()) {
            //noinspection ConstantConditions
            mBannerUrl = response.body().getBannerUrl();
            // The response may arrive after the views were unbound, in which case only the URL is
            // cached.
            if (banner != null) {
              showBanner(true);
            }
          }
        }

        @Override
        public void onFailure(Call<Banners> call, Throwable t) {
          LogUtils.e("Error fetching banner url: " + t.getMessage());
        }
      });
    } else {
      showBanner(false);
    }
  }

  private void showBanner(final boolean withAnimation) {
    // When animating on KitKat and later, an AutoTransition with the system short duration is
    // started on layoutContent just before the image is set, so the layout change caused by the
    // banner is animated.
    mTarget = mGlide.load(mBannerUrl).into(new GlideDrawableImageViewTarget(banner) {
      @Override
      @SuppressLint("NewApi")
      protected void setResource(GlideDrawable resource) {
        if (withAnimation && VersionUtils.isHigherEqualToKitKat()) {
          Transition t = new AutoTransition();
          t.setDuration(Resources.getSystem().getInteger(android.R.integer.config_shortAnimTime));
          t.setInterpolator(new FastOutSlowInInterpolator());
          TransitionManager.beginDelayedTransition(layoutContent, t);
        }
        super.setResource(resource);
      }
    });
  }

  @Override
  public void onFailure(Exception ex) {
    showProgress(false);
    showNoMagazine();
    LogUtils.i("Error retrieving magazines: " + ex.getMessage());
  }

  @Override
  public void onSuccess(Full_MagazineList listResult) {
    showProgress(false);
    // A null list, a null response or a no-magazine status all lead to the empty-state view.
    if (listResult == null
            || listResult.getResponse() == null
            || listResult.getResponse().getStatus() == StatusConstants.STATUS_NO_MAGAZINE) {
      showNoMagazine();
    } else {
      List<Magazine> result = listResult.getResponse().getMagazineList();
      displayResult(result);
    }
  }

  /**
   * The adapter is refreshed only when the list differs (by equals) from the one held, so a
   * redisplayed retained list is not reloaded. After a rotation, the saved position is
   * re-selected, defaulting to 0; otherwise the first issue is selected. Example: after a rotation
   * with mCurrentPos 3, onIssueClicked(3) still binds because the flag is cleared only afterwards.
   */
  private void displayResult(List<Magazine> result) {
    if (getResources().getBoolean(R.bool.has_banner)) {
      getBanner();
    }
    showProgress(false);
    if (result != null && !result.equals(mMagazines)) {
      layoutContent.setVisibility(View.VISIBLE);
      mMagazines = result;
      invalidate();
    }
    if (mIsOrientationChanged && mMagazines != null) {
      mCurrentPos = mCurrentPos == -1 ? 0 : mCurrentPos;
      layoutContent.setVisibility(View.VISIBLE);
      indicator.setCurrentItem(mCurrentPos);
      mAdapter.setSelectedMagazine(mCurrentPos);
      onIssueClicked(mCurrentPos);
      mIsOrientationChanged = false;
    } else {
      onIssueClicked(0);
    }
  }

  /**
   * The stub is inflated on first use; later calls set visibility on the stub, which ViewStub
   * forwards to the inflated view. The field is reset in onDestroyView so a new view's stub is
   * looked up again.
   */
  private void showNoMagazine() {
    if (mViewStubNoMagazine == null) {
      mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
      mViewStubNoMagazine.inflate();
    } else {
      mViewStubNoMagazine.setVisibility(View.VISIBLE);
    }
  }

  private void invalidate() {
    mAdapter.setData(mMagazines);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * The cover and the read button both open the issue. A password-protected issue first goes
   * through the host's privacy check, which reports success through
   * onPrivateMagazinePasswordCheckSuccess; if the host lacks that interface, nothing happens.
   */
  @OnClick({R.id.view_image, R.id.btn_read, R.id.btn_subscribe})
  public void onButtonsPressed(View view) {
    switch (view.getId()) {
      case R.id.view_image:
      case R.id.btn_read:
        if (mSelectedMagazine.isPasswordProtected()) {
          if (getActivity() instanceof IMagazinePrivacyCheckListener) {
            ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, mSelectedMagazine.getId());
          }
        } else {
          onPrivateMagazinePasswordCheckSuccess();
        }
        break;
      case R.id.btn_subscribe:
        navigateToPayment(mSelectedMagazine);
        break;
    }
  }

  @Override
  public boolean onBackPressed() {
    boolean result = false;

    if (FragmentUtils.findByTag(getActivity(), TAG_ISSUES_TAB_FRAGMENT) != null) {
      FragmentUtils.pop(getActivity());
    } else {
      result = true;
    }

    return result;
  }

  @Override
  public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
    boolean result;

    if ((requestCode == 1313
            || requestCode == 1414)
            && data != null) {
      String productType = data.getStringExtra("product_type");
      if ("magazineSet".equals(productType)) {
        subscribeButton.setVisibility(View.GONE);
      } else if ("magazine".equals(productType)) {
        btnRead.setText(getResources().getString(R.string.read).toUpperCase());
      }
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  @Override
  public void onPrivateMagazinePasswordCheckSuccess() {
    MagazineViewerActivity.launch(this.getContext(), mSelectedMagazine.getId(),
            mSelectedMagazine.getLayoutType(), mSelectedMagazine.getInAppPrice(),
            mSelectedMagazine.getSubscriptionStatus(), mSelectedMagazine.getLatestIssueState(), mSelectedMagazine.getIapSubscriptionPackages(), true);

  }

  private void navigateToPayment(Magazine magazine) {
    SubscribeActivity.launch(getActivity(), magazine, 2, true);
  }

  /**
   * True when the issue is not among the bought ids (or no bought set is known) and its price is
   * non-zero. Example: a price of 0 gives false even if the issue was never bought. Used by
   * onIssueClicked, while setButtonVisibility relies on MagazineUtils instead.
   */
  private boolean isSubscribeable(Magazine magazine) {
    return ((mBoughtMagazineIds == null || !mBoughtMagazineIds.contains(magazine.getId())) && magazine.getPrice() != 0.);
  }

  private ViewStub mViewStubNoMagazine;

  /**
   * The frame animation is taken lazily from ivProgress's background, which must be an
   * AnimationDrawable. Hiding tolerates a drawable that was never fetched.
   */
  protected void showProgress(boolean show) {
    if (show) {
      if (frameAnimation == null) {
        frameAnimation = (AnimationDrawable) ivProgress.getBackground();
      }
      progressbar.setVisibility(View.VISIBLE);
      frameAnimation.start();
    } else {
      progressbar.setVisibility(View.GONE);
      if (frameAnimation != null) {
        frameAnimation.stop();
      }
    }
  }

  private Call<Banners> mBannerCall;
  private String mBannerUrl;
  /**
   * Stays false until the first selection, so the initial fill of the description is not animated.
   */
  private boolean mIsIssueClickedCalled;
  @ColorInt
  private int colorBlur;

  @Override
  public void onDestroy() {
    if (mBannerCall != null) {
      mBannerCall.cancel();
    }
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    super.onDestroy();
  }


  @Override
  @SuppressLint("NewApi")
  public void onIssueClicked(int position) {
    // Ignores -1 and re-selection of the current issue, except after a rotation, when the same
    // position must be bound again.
    if (position != -1
            && (position != mCurrentPos || mIsOrientationChanged)) {  // when we use orientation change we want to set it as selected again to set cover again
      if (mIsIssueClickedCalled && VersionUtils.isHigherEqualToKitKat()) {
        TransitionManager.beginDelayedTransition(magazineDescriptionLayout);
      }
      mCurrentPos = position;
      mSelectedMagazine = mMagazines.get(mCurrentPos);
      btnRead.setVisibility(View.VISIBLE);
      subscribeButton.setVisibility(isSubscribeable(mSelectedMagazine) ? View.VISIBLE : View.GONE);
      indicator.setCurrentItem(position);
      magazineTitle.setText(mSelectedMagazine.getTitle());
      magazineDescription.setText(mSelectedMagazine.getDesc());
      mAdapter.setSelectedMagazine(position);
      mIsIssueClickedCalled = true;
      // The cover is loaded as a Bitmap so the same image can also feed the blur.
      mGlide.load(mSelectedMagazine.getFirstPageMr()).asBitmap().into(new BitmapImageViewTarget(cover) {
        @Override
        protected void setResource(Bitmap resource) {
          if (mEnabledBlur) {
            setBlurredBackground(resource);
          }
          super.setResource(resource);
        }
      });
    }
  }

  private void setBlurredBackground(Bitmap resource) {
    // Glide may deliver after the fragment has lost its context or view, so the blur is skipped
    // then. It blurs asynchronously with radius 25, sampling 1 and the colorBlur tint into
    // blurring_view.
    if (getContext() != null && getView() != null) {
      Blurry.with(getContext()).radius(25).sampling(1).color(colorBlur).async()
              .capture(resource).bmpInto(
              (ImageView) getView().findViewById(R.id.blurring_view));
    }
  }

  /**
   * A static class, so it keeps no reference to the fragment; the set id and offset it requests
   * are fixed when it is constructed.
   */
  private static class IssueLoader extends RetrofitLoader<Full_MagazineList, RemoteApiManager> {

    private String setId;
    private int offset;

    IssueLoader(Context context, RemoteApiManager remoteManager, DialogFragmentListener
            dialogFragmentCallback, String setId, int offset) {
      super(context, remoteManager, dialogFragmentCallback);
      this.setId = setId;
      this.offset = offset;
    }

    @Override
    public Response<Full_MagazineList> call(RemoteApiManager api) throws Exception {
      // Runs the Retrofit request synchronously with execute and returns the raw Response to
      // RetrofitLoader.
      return api.getSingleMagazineIssueList(setId, offset).execute();
    }
  }

  /**
   * Local broadcasts with the action filter_update_id_set refresh purchase state and buttons, in
   * the same way onResume does.
   */
  private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      loadBoughtMagazineIds();
      loadSubscriptionSetIds();
      setButtonVisibility();
    }
  };

  private void loadBoughtMagazineIds() {
    mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
  }

  private void loadSubscriptionSetIds() {
    mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
  }

  /**
   * Does nothing until an issue is selected. The read button is always shown and relabelled, and
   * subscribe is shown when the issue is payable or its set is subscribable. Example: if the issue
   * is already bought but the set is still subscribable, subscribe stays visible.
   */
  private void setButtonVisibility() {
    if (mSelectedMagazine != null) {
      boolean isIssuePayable = MagazineUtils.isIssuePayable(mSelectedMagazine, mBoughtMagazineIds);
      boolean isMagazineSubscribable = MagazineUtils
              .isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds);
      boolean visible = isIssuePayable || isMagazineSubscribable;
      btnRead.setVisibility(View.VISIBLE);
      btnRead.setText(getString(R.string.read).toUpperCase());
      subscribeButton.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onDismiss() {
    if (getActivity() instanceof IShowLibrary) {
      ((IShowLibrary) getActivity()).navigateToLibrary();
    }
  }
}
