/*
 * Shows a list of magazine sets fetched over the network, with a blurred copy of the selected
 * cover behind it. On tablets the sets form a tappable cover strip beside a detail pane; on phones
 * they are swipeable pages. onReTry loads the list through a Retrofit-backed loader, or shows a
 * no-connection dialog when offline, and stores it in mMagazineSetList. showData then picks the
 * tablet or phone layout. The fragment is retained, so the list, adapters and loader survive
 * recreation while views are rebound. mSelectedPos is shared by the strip, the cover click handler
 * and the saved state.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.customview.AspectRatioImageview;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.customview.viewpagerindicator.PageIndicator;
import com.jaltetix.data.MagazineSetList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.loader.LoaderCallback;
import com.jaltetix.loader.RetrofitLoader;
import com.jaltetix.loader.RetrofitLoaderManager;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import retrofit2.Response;

public class MultiSetFragment extends Fragment implements OnReTryConnectionListener {

    public static final String TAG = MultiSetFragment.class.getCanonicalName();
    /**
     * Key for mSelectedPos in the saved state bundle: written in onSaveInstanceState and read back
     * in onViewCreated.
     */
    private static final String BUNDLE_SELECTED_POS = "selected_oos";

    @Nullable
    @BindView(R.id.rv_featured)
    RecyclerView recyclerView;
    @BindView(R.id.iv_blur)
    ImageView blurImageView;
    @Nullable
    @BindView(R.id.iv_cover)
    ImageView coverImageView;
    @BindView(R.id.view_stub_no_magazine)
    ViewStub noDataMagazineViewStub;
    @Nullable
    @BindView(R.id.tv_issues_title)
    TextView issuesTitleTextView;
    @Nullable
    @BindView(R.id.indicator)
    CircleRecyclerViewIndicator recyclerIndicator;
    @Nullable
    @BindView(R.id.layout_content)
    View contentLayout;
    @Nullable
    @BindView(R.id.layout_button)
    View readSubscribeLayout;
    @Nullable
    @BindView(R.id.pager_indicator)
    PageIndicator pagerIndicator;
    @Nullable
    @BindView(R.id.pager_magazine_sets)
    ViewPager viewPager;
    @Nullable
    @BindView(R.id.tv_title)
    TextView titleTextViewTab;
    @Nullable
    @BindView(R.id.tv_description)
    TextView descriptionTextViewTab;
    /**
     * Created on first display and then reused across view recreation, because the fragment is
     * retained; each new view is handed the same adapter.
     */
    @Nullable
    private RecyclerAdapter mRecyclerAdapter;
    @Nullable
    ViewPagerAdapter mViewPagerAdapter;

    @BindView(R.id.progressbar)
    View progressView;
    @BindView(R.id.iv_progress)
    ImageView progressImageView;
    /**
     * Taken from progressImageView's background on the first showProgress(true); cleared in
     * onDestroyView because it belongs to the destroyed view.
     */
    @Nullable
    AnimationDrawable mAnimationDrawable;

    /**
     * Base spacing for the tablet strip's item decoration, which applies whole or half values of
     * it per side.
     */
    @BindDimen(R.dimen.redesign_recycle_margin)
    int recyclerItemMargin;
    @BindColor(R.color.blur_transparent)
    int blurColor;

    private Unbinder mUnbinder;
    /**
     * Index into mMagazineSetList of the highlighted set on tablets; starts at 0 and also decides
     * which set the cover click opens.
     */
    private int mSelectedPos;

    /**
     * Cleared by the first onActivityCreated, so later calls can tell they follow a view
     * recreation of this retained instance.
     */
    private boolean mIsFirstTime = true;

    /**
     * Null until a load succeeds with a list; null means not loaded, which makes onActivityCreated
     * fetch again instead of showing data.
     */
    @Nullable
    private List<MagazineSetList.Response.Mag> mMagazineSetList;

    private RetrofitLoader mMagazineSetLoader;
    private RequestManager mGlide;
    /**
     * Used to post the initial scroll in showDataOnTablet so it runs after that method has set up
     * the RecyclerView.
     */
    private Handler mHandler = new Handler();

    /**
     * Weak so this fragment does not hold its host activity after the host goes away; set only
     * when the host implements DialogFragmentListener.
     */
    @Nullable
    private WeakReference<DialogFragmentListener> mDialogFragmentWeakReference;

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static MultiSetFragment newFragment() {
        MultiSetFragment fr = new MultiSetFragment();
        Bundle b = new Bundle();
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DialogFragmentListener) {
            mDialogFragmentWeakReference = new WeakReference<>((DialogFragmentListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate runs once per instance; the loader and the loaded list therefore
        // survive configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        mGlide = Glide.with(JaltetixApplication.getContext(), 1);
        // onAttach has already run, so the listener from the host, or null if the host lacks the
        // interface, is fixed into the loader at this point.
        mMagazineSetLoader = new MagazineSetListLoader(getContext(), new RemoteApiManager(),
                mDialogFragmentWeakReference != null ? mDialogFragmentWeakReference.get() : null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multiset, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the tablet selection so the strip scrolls back to and highlights the same set.
        if (savedInstanceState != null) {
            mSelectedPos = savedInstanceState.getInt(BUNDLE_SELECTED_POS);
        }

        // The read/subscribe buttons start hidden whenever the layout contains them.
        if (readSubscribeLayout != null) {
            readSubscribeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained list is shown straight away with no new request; only a missing list triggers
        // a fetch.
        if (mMagazineSetList == null) {
            onReTry();
        } else {
            showData();
        }

        // On every call after the first, a still-missing list also calls startLoading directly, in
        // addition to the onReTry above.
        if (mIsFirstTime) {
            mIsFirstTime = false;
        } else {
            if (mMagazineSetList == null) {
                mMagazineSetLoader.startLoading();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SELECTED_POS, mSelectedPos);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls all bound views; the cached animation belongs to the old progress view,
        // so it is dropped too and fetched again from the next view.
        mUnbinder.unbind();
        mAnimationDrawable = null;
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search action while this fragment is shown; hosts without that item are left
        // unchanged.
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onReTry() {
        // Only when connected is the loader started with id 0; its callback either shows the list
        // or falls back to the no-magazine stub.
        if (NetworkUtils.isConnected()) {
            showProgress(true);
            RetrofitLoaderManager.init(getLoaderManager(), 0, mMagazineSetLoader, new LoaderCallback<MagazineSetList>() {
                @Override
                public void onFailure(Exception ex) {
                    LogUtils.e("#523612: Failed to perform call <GETMAGAZINESETLISTFORMOBILE>: " + ex.getMessage());
                    showProgress(false);
                    showNoMagazine();
                }

                @Override
                public void onSuccess(MagazineSetList result) {
                    showProgress(false);
                    MultiSetFragment.this.mMagazineSetList = result.getMagazineSetList();
                    // A null list shows the stub here, while an empty one reaches showData, which
                    // shows the stub itself.
                    if (MultiSetFragment.this.mMagazineSetList != null) {
                        showData();
                    } else {
                        showNoMagazine();
                    }
                }
            });
        } else if (getActivity() != null && getActivity() instanceof FragmentChangeActivity) {
            FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, false);
            FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    @Override
    public void onDismiss() {
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }

    @Optional
    @OnClick(R.id.iv_cover)
    public void onCoverClicked() {
        // Opens the issues for the set currently highlighted on tablets; nothing happens before
        // the list has loaded.
        if (mMagazineSetList != null) {
            navigateToNextScreen(getActivity(), mMagazineSetList.get(mSelectedPos).getId());
        }
    }

    private void showData() {
        // Requires mMagazineSetList to be non-null; an empty list shows the no-magazine stub
        // instead of either layout.
        if (mMagazineSetList.isEmpty()) {
            showNoMagazine();
            return;
        }
        if (DeviceMetricsUtils.isTablet()) {
            showDataOnTablet();
        } else {
            showDataOnPhone();
        }
    }

    private void showDataOnTablet() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new RecyclerAdapter(mMagazineSetList);
        }
        // Landscape tablets stack covers vertically beside the detail pane, while portrait tablets
        // lay them out in a horizontal row.
        final int orientation = DeviceUtils.isLandscape(getContext()) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
            recyclerView.setAdapter(mRecyclerAdapter);
            recyclerView.setHasFixedSize(true);
            // Offsets per child. Example with a margin of 16 in a horizontal strip: the first item
            // gets left 0, later items left 8, and every item right 8 with top and bottom 16.
            // Vertical: the first item gets top 0 and later ones top 8, with right 8, bottom 8 and
            // left 0.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    final int position = parent.getChildAdapterPosition(view);
                    if (orientation == LinearLayoutManager.HORIZONTAL) {
                        outRect.set(position == 0 ? 0 : recyclerItemMargin / 2, recyclerItemMargin, recyclerItemMargin / 2, recyclerItemMargin);
                    } else {
                        outRect.set(0, position == 0 ? 0 : recyclerItemMargin / 2, recyclerItemMargin / 2, recyclerItemMargin / 2);
                    }
                }
            });
        }
        if (recyclerIndicator != null) {
            // The indicator tracks the same RecyclerView and orientation so its dots follow the
            // strip.
            recyclerIndicator.setRecyclerView(recyclerView);
            recyclerIndicator.setOrientation(orientation);
        }

        if (contentLayout != null)
            contentLayout.setVisibility(View.VISIBLE);

        if (issuesTitleTextView != null)
            issuesTitleTextView.setText(R.string.title_all_magazines);

        // Posted so the scroll happens after this method returns and the adapter is attached,
        // bringing a restored selection into view.
        mHandler.post(() -> recyclerView.scrollToPosition(mSelectedPos));
        updatePageData(mSelectedPos);
        blurBackground(mSelectedPos);
    }

    private void showDataOnPhone() {
        if (mViewPagerAdapter == null)
            mViewPagerAdapter = new ViewPagerAdapter();

        if (viewPager != null)
            viewPager.setAdapter(mViewPagerAdapter);

        if (pagerIndicator != null)
            pagerIndicator.setViewPager(viewPager);

        // On phones, each page change refreshes the blurred background; updatePageData only
        // touches views on tablets.
        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePageData(position);
                blurBackground(position);
            }
        };

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
            // A newly added listener is not told about the page already shown, so the current item
            // is passed to it once, after the pager has been set up.
            viewPager.post(() -> onPageChangeListener.onPageSelected(viewPager.getCurrentItem()));
        }
    }

    /**
     * position must be a valid index into the loaded list; on tablets it fills the detail pane,
     * moves the indicator and loads the large cover.
     */
    private void updatePageData(int position) {
        final MagazineSetList.Response.Mag mag = mMagazineSetList.get(position);
        if (DeviceMetricsUtils.isTablet()) {
            titleTextViewTab.setText(mag.getTitle());
            descriptionTextViewTab.setText(mag.getDescription());
            recyclerIndicator.setCurrentItem(position);
            mGlide.load(mag.getCover()).into(coverImageView);
        }
    }

    /**
     * Skipped while detached. The cover is loaded as a bitmap, and setResource is overridden, so
     * the raw image is never shown. Instead Blurry blurs it off the main thread with radius 25 and
     * sampling 1, tints it with blurColor, and puts the result into blurImageView.
     */
    private void blurBackground(int position) {
        if (getContext() != null)
            mGlide.load(mMagazineSetList.get(position).getCover())
                    .asBitmap()
                    .skipMemoryCache(false)
                    .into(new ImageViewTarget<Bitmap>(blurImageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            Blurry.with(getContext())
                                    .radius(25)
                                    .sampling(1)
                                    .color(blurColor)
                                    .async()
                                    .capture(resource)
                                    .bmpInto(blurImageView);
                        }
                    });
    }

    /**
     * The animation is taken from the progress image's background on first use for each view. Starting and
     * stopping follow visibility.
     */
    private void showProgress(boolean show) {
        // The cast throws if the background is not an AnimationDrawable; a null background leaves
        // only the visibility changes.
        if (show) {
            if (mAnimationDrawable == null) {
                mAnimationDrawable = (AnimationDrawable) progressImageView.getBackground();
            }
            progressView.setVisibility(View.VISIBLE);
            if (mAnimationDrawable != null)
                mAnimationDrawable.start();
        } else {
            progressView.setVisibility(View.GONE);
            if (mAnimationDrawable != null)
                mAnimationDrawable.stop();
        }
    }

    private void showNoMagazine() {
        // The first VISIBLE call inflates the stub's layout in its place; later calls only change
        // visibility.
        noDataMagazineViewStub.setVisibility(View.VISIBLE);
    }

    private static void navigateToNextScreen(FragmentActivity fragmentActivity, String magazineSetId) {
        // Pushes the issues screen for the given set into content_frame, choosing the tab variant
        // on tablets and the plain one on phones.
        FragmentUtils.add(fragmentActivity, R.id.content_frame, DeviceMetricsUtils.isTablet() ? IssuesTabFragment.newFragment(magazineSetId) : IssuesFragment.newFragment(magazineSetId), true, "content");
    }

    /**
     * Inner rather than static so rows can read and change the fragment's mSelectedPos and use its
     * Glide manager.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MultiSetViewHolder> {

        private final List<MagazineSetList.Response.Mag> mMags;

        RecyclerAdapter(List<MagazineSetList.Response.Mag> mags) {
            mMags = mags;
        }

        @Override
        public MultiSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MultiSetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_magazine_issue, parent, false));
        }

        @Override
        public void onBindViewHolder(MultiSetViewHolder holder, int position) {
            // The bound position is captured by the click listener below, so a tap always refers
            // to the row as it was bound.
            final int pos = holder.getAdapterPosition();
            final MagazineSetList.Response.Mag mag = mMags.get(pos);
            mGlide.load(mag.getCover()).into(holder.coverImageView);
            // Only the selected row shows its tint overlay, which marks the current selection in
            // the strip.
            holder.tintView.setVisibility(pos == mSelectedPos ? View.VISIBLE : View.GONE);
            // Tapping a different cover moves the selection, refreshes the pane and blur, and
            // rebinds all rows so the tint moves. Example: selected 0, tap row 2 → mSelectedPos
            // becomes 2, row 0 loses its tint and row 2 gains it; tapping the selected row does
            // nothing.
            holder.coverImageView.setOnClickListener(view -> {
                if (mSelectedPos != pos) {
                    mSelectedPos = pos;
                    updatePageData(mSelectedPos);
                    blurBackground(mSelectedPos);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mMags.size();
        }

        class MultiSetViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_cover)
            AspectRatioImageview coverImageView;
            @BindView(R.id.view_transparent_cover)
            View tintView;

            MultiSetViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                // The image view receives its tint overlay right after binding, so the overlay
                // exists before any row is bound.
                coverImageView.setTintView(tintView);
            }
        }
    }

    /**
     * Static, one instance per set in the phone pager, so it can be recreated from its arguments
     * alone; the set travels as a Parcelable under KEY_MAG.
     */
    public static class MultiSetPageFragment extends Fragment {

        public static final String KEY_MAG = "key_mag";
        private MagazineSetList.Response.Mag mMag;

        public static MultiSetPageFragment newFragment(@NonNull MagazineSetList.Response.Mag mag) {
            MultiSetPageFragment fr = new MultiSetPageFragment();
            Bundle b = new Bundle();
            b.putParcelable(KEY_MAG, mag);
            fr.setArguments(b);
            return fr;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            final Bundle arguments = getArguments();
            // Fails fast when created without a set, since every later step reads mMag.
            if (arguments == null || !arguments.containsKey(KEY_MAG))
                throw new IllegalArgumentException("Wrong input to " + MultiSetPageFragment.class.getCanonicalName() + ": expected an input.");

            mMag = arguments.getParcelable(KEY_MAG);
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_multiset_page, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Tapping anywhere on the page opens that page's set, independent of mSelectedPos.
            view.setOnClickListener(clickedView -> navigateToNextScreen(getActivity(), mMag.getId()));

            final TextView titleTextView = (TextView) view.findViewById(R.id.tv_magazine_set_title);
            titleTextView.setText(mMag.getTitle());

            final TextView descriptionTextView = (TextView) view.findViewById(R.id.tv_magazine_set_desc);
            descriptionTextView.setText(mMag.getDescription());

            final ImageView iv = (ImageView) view.findViewById(R.id.iv_multiset_page);
            // Uses the application context, so the load is not tied to this page's lifecycle.
            Glide.with(JaltetixApplication.getContext(), 1).load(mMag.getCover()).into(iv);
        }
    }

    /**
     * Uses the child fragment manager, so the page fragments belong to this fragment rather than
     * to the activity.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only while no list is loaded, and getCount then reports 0, so the pager
            // should not request pages in that state.
            return mMagazineSetList != null ? MultiSetPageFragment.newFragment(mMagazineSetList.get(position)) : null;
        }

        @Override
        public int getCount() {
            return mMagazineSetList != null ? mMagazineSetList.size() : 0;
        }
    }

    /**
     * Static so the loader holds no reference to the fragment. call runs the mobile magazine-set
     * request synchronously with Retrofit's execute and returns the raw Response.
     */
    private static class MagazineSetListLoader extends RetrofitLoader<MagazineSetList, RemoteApiManager> {

        MagazineSetListLoader(Context context, RemoteApiManager manager, DialogFragmentListener dialogFragmentCallback) {
            super(context, manager, dialogFragmentCallback);
        }

        @Override
        public Response<MagazineSetList> call(RemoteApiManager manager) throws Exception {
            return manager.getMagazineSetListMobile().execute();
        }
    }
}
