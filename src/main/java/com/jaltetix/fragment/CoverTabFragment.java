/*
 * Shows a featured magazine screen: a RecyclerView of issues with a dot indicator, plus the
 * selected issue's title, date, description and cover, shown over a blurred copy of that cover.
 * Callers drive the screen through setUpSelectedMagazine and the protected show methods. Selecting
 * an issue refreshes the texts, loads the cover with Glide and moves the highlight in the adapter.
 * The read button and the cover open the viewer, first asking the host activity for a password
 * check when the issue is protected, while the subscribe button opens the subscription screen. The
 * instance is retained, so view fields are looked up again on every view rebuild while the
 * adapter, selection and id sets persist.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.DateUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.MagazineUtils;

import java.util.Set;

import jp.wasabeef.blurry.Blurry;

public class CoverTabFragment extends Fragment implements View.OnClickListener, IPrivateMagazineResultListener, MagazineIssueAdapter.OnIssueClickListener {

    private static final String BUNDLE_SELECTED_POS = "selected_oos";

    /**
     * Used both as an argument key and as a saved-state key for mShouldRemoveOneMagazine, which is
     * handed on to the issue adapter.
     */
    protected static final String KEY_SHOULD_REMOVE = "key_should_remove";

    private ViewStub mViewStubNoMagazine;
    protected CircleRecyclerViewIndicator indicator;
    /**
     * Ids used by setButtonVisibility to decide whether the current issue still needs buying.
     */
    private Set<String> mBoughtMagazineIds;
    private Set<String> mSubscriptionSetIds;
    /**
     * Adapter position of the selected issue. It is saved across recreation and lets
     * setUpSelectedMagazine skip reloading when the same issue is clicked again.
     */
    protected int selectedPos;
    private Magazine selectedMagazine;
    private View layoutContent;
    private View progressbar;
    private View ivProgress;
    protected Button btnSubscribe;
    protected Button btnRead;
    private TextView tvTitle;
    private TextView tvVolume;
    private TextView tvDate;
    private TextView tvDescription;
    protected TextView tvIssuesTitle;
    private ImageView viewImage;

    protected RecyclerView rvFeaturedMagazines;
    protected AnimationDrawable frameAnimation;
    protected MagazineIssueAdapter mIssuesAdapter;
    /**
     * Read only by setTitle.
     */
    private int mSelectedType;
    /**
     * VERTICAL in landscape and HORIZONTAL in portrait. It drives the list layout, the indicator,
     * the item spacing and calculateItemSize.
     */
    private int orientation;
    protected boolean mShouldRemoveOneMagazine;

    /**
     * Blocks a second viewer launch until onPause resets it.
     */
    private boolean isReadClicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The argument replaces the default false only when present, and saved state in
        // onViewCreated can override it later.
        if (args != null && args.containsKey(KEY_SHOULD_REMOVE)) {
            mShouldRemoveOneMagazine = args.getBoolean(KEY_SHOULD_REMOVE);
        }
        setHasOptionsMenu(true);
        // Retention keeps the adapter, selection and id sets through configuration changes. View
        // references are reassigned whenever the view is rebuilt.
        setRetainInstance(true);

        // In this class the id sets are loaded only here, and setButtonVisibility checks against
        // whatever these calls returned.
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cover_tab_layout, container, false);
        progressbar = view.findViewById(R.id.progressbar);
        ivProgress = view.findViewById(R.id.iv_progress);
        // Retained fields must not keep parts of a previous layout.
        frameAnimation = null;
        mViewStubNoMagazine = null;

        return view;
    }

    protected void setSelectedType(int type) {
        mSelectedType = type;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restored state takes priority over the value read from the arguments in onCreate.
        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt(BUNDLE_SELECTED_POS);
            mShouldRemoveOneMagazine = savedInstanceState.getBoolean(KEY_SHOULD_REMOVE, false);
        }
        setUpSelectedMagazineView(view);
        indicator.setRecyclerView(rvFeaturedMagazines);
        indicator.notifyDataSetChanged();

        // The adapter survives retention, so it is created on the first view creation only and
        // reattached to each new RecyclerView. The application context does not tie the adapter to
        // one activity instance.
        if (mIssuesAdapter == null){
            mIssuesAdapter = new MagazineIssueAdapter(getContext().getApplicationContext(), this, mShouldRemoveOneMagazine);
        }
        rvFeaturedMagazines.setAdapter(mIssuesAdapter);
        mIssuesAdapter.setSelectedMagazine(selectedPos);

        // Landscape stacks the issues vertically, while portrait lays them out in a horizontal
        // row.
        orientation = DeviceUtils.isLandscape(getContext()) ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL;
        indicator.setOrientation(orientation);
        // The indicator starts at the first item even when selectedPos was restored; it only moves
        // once setUpSelectedMagazine runs.
        indicator.setCurrentItem(0);
        rvFeaturedMagazines.setLayoutManager(new LinearLayoutManager(getActivity(),
                orientation, false));
        final int recyclerItemMargin = getResources().getDimensionPixelSize(R.dimen.redesign_recycle_margin);
        // A decoration is added on every view creation, but each one goes to a freshly inflated
        // RecyclerView, so decorations do not stack.
        rvFeaturedMagazines.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets half the margin on both sides along the list axis, and the first
                // item gets no leading gap. For example, a margin of 16 gives item 0 offsets of 0
                // and 8 and item 3 offsets of 8 and 8, leaving 16 px between neighbours.
                int position = parent.getChildAdapterPosition(view);
                if (orientation == LinearLayoutManager.HORIZONTAL)
                    outRect.set(position == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2, 0);
                else
                    outRect.set(0, position == 0 ? 0 : recyclerItemMargin / 2, 0, recyclerItemMargin / 2);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_SELECTED_POS, selectedPos);
        outState.putBoolean(KEY_SHOULD_REMOVE, mShouldRemoveOneMagazine);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only a result whose product_type is magazineSet hides the subscribe button; a
            // missing or different result leaves it as it is.
            if ("magazineSet".equals(data.getStringExtra("product_type"))) {
                btnSubscribe.setVisibility(View.GONE);
            }
        }
    }

    protected void setUpSelectedMagazine(Magazine magazine, int position, boolean isClicked) {
        // Reloads the details for a new position, and always for calls that are not clicks. For
        // example, with selectedPos 2, a click on position 2 skips the reload and only refreshes
        // the adapter highlight.
        if (position != selectedPos || !isClicked) {
            selectedMagazine = magazine;
            selectedPos = position;

            setButtonVisibility();
            indicator.setCurrentItem(position);
            setTitle(magazine);
            tvDate.setText(DateUtils.featuredFormatDate(magazine.getDate()));
            tvDescription.setText(magazine.getDesc());

            // The cover is loaded as a bitmap so the ready callback can blur it. Returning false
            // from both callbacks lets Glide still put the result into viewImage.
            Glide.with(JaltetixApplication.getContext(), 1).load(magazine.getFirstPageMr())
                    .asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setBlurredBackground(resource);
                    return false;
                }
            })
                    .into(viewImage);
        }

        // Runs even when the reload was skipped, so the adapter highlight always follows the last
        // position passed in.
        if (mIssuesAdapter != null) mIssuesAdapter.setSelectedMagazine(position);
    }

    void setTitle(Magazine magazine) {
        // type 1 shows the set title together with the volume
        if (mSelectedType == 1
                && magazine.getVolume() != null
                && !magazine.getVolume().isEmpty()) {
            tvTitle.setText(magazine.getSetTitle());
            tvVolume.setText(magazine.getVolume());
        } else {
            tvTitle.setText(magazine.getTitle());
            tvVolume.setText("");
        }

    }

    protected void showContent() {
        layoutContent.setVisibility(View.VISIBLE);
    }

    protected void showProgress(boolean isProgress) {
        if (isProgress) {
            if (frameAnimation == null) {
                // The cast assumes that ivProgress has an AnimationDrawable background. The
                // drawable is cached until the next onCreateView.
                frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            }
            progressbar.setVisibility(View.VISIBLE);
            frameAnimation.start();
        } else {
            progressbar.setVisibility(View.GONE);
            // The null check covers hiding progress before it was ever shown.
            if (frameAnimation != null) frameAnimation.stop();
        }
    }

    protected void showNoMagazine() {
        // The first call inflates the stub. Later calls set visibility through the kept stub
        // reference, which ViewStub forwards to the inflated view. With no view and no stub,
        // nothing happens.
        if (mViewStubNoMagazine == null && getView() != null) {
            mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
            if (mViewStubNoMagazine != null) mViewStubNoMagazine.inflate();
        } else if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the margin from both sides, then derives the item's other side at a 3:4 ratio. A
     * horizontal list returns 3/4 of the height and a vertical list returns 4/3 of the width. For
     * example, height 432 with margin 16 leaves 400, which gives a horizontal item of 300.
     */
    protected int calculateItemSize(int width, int height) {
        int marginDecorator = getResources().getDimensionPixelSize(R.dimen.redesign_recycle_margin);

        height -= marginDecorator * 2;
        width -= marginDecorator * 2;
        int itemDimen;
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            itemDimen = (int) (height * 3 / 4f);
        } else {
            itemDimen = (int) (width * 4 / 3f);
        }

        return itemDimen;
    }

    private void setUpSelectedMagazineView(View view) {
        layoutContent = view.findViewById(R.id.layout_content);
        tvIssuesTitle = (TextView) view.findViewById(R.id.tv_issues_title);

        viewImage = (ImageView) view.findViewById(R.id.view_image);
        rvFeaturedMagazines = (RecyclerView) view.findViewById(R.id.rv_featured);
        indicator = (CircleRecyclerViewIndicator) view.findViewById(R.id.indicator);

        btnRead = (Button) view.findViewById(R.id.btn_read);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
        viewImage.setOnClickListener(this);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvVolume = (TextView) view.findViewById(R.id.tv_volume);
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvDescription.setVisibility(View.VISIBLE);
    }

    protected void loadBoughtMagazineIds() {
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    }

    protected void loadSubscriptionSetIds(){
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
    }

    protected void setButtonVisibility() {
        if (selectedMagazine != null) {
            // Subscribe is shown when the issue is still payable or the magazine can be subscribed
            // to, judged against the id sets loaded in onCreate. Read is shown whenever a magazine
            // is selected.
            boolean isIssuePayable = MagazineUtils.isIssuePayable(selectedMagazine, mBoughtMagazineIds);
            boolean isMagazineSubscribable = MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds);
            btnRead.setVisibility(View.VISIBLE);
            btnSubscribe.setVisibility(isIssuePayable || isMagazineSubscribable ? View.VISIBLE : View.GONE);
        }
    }

    private void setBlurredBackground(Bitmap resource) {
        // Glide can deliver after the fragment has detached or its view is gone; in both cases no
        // blur is applied.
        if (getContext() == null || getView() == null) return;
        //noinspection ResourceType
        Blurry.with(getContext()).radius(25)
                .sampling(1).color(ContextCompat.getColor(getContext(), R.color.blur_transparent))
                .async().capture(resource)
                .bmpInto((ImageView) getView().findViewById(R.id.blurring_view));
    }

    @Override
    public void onIssueClicked(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the cover and tapping the read button follow the same read path.
            case R.id.view_image:
            case R.id.btn_read:
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
        }
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        readMagazineAction();
    }

    public void readMagazine() {
        // Throws NullPointerException if no magazine has been selected yet. If the activity does
        // not implement the privacy interface, a protected issue does nothing.
        if (selectedMagazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, selectedMagazine.getId());
            }
        } else {
            readMagazineAction();
        }

    }

    private void readMagazineAction() {
        // The flag turns repeated taps into a single viewer launch. onPause clears it so reading
        // works again after returning.
        if (!isReadClicked) {
            isReadClicked = true;
            MagazineViewerActivity.launch(getContext(), selectedMagazine.getId(), selectedMagazine.getLayoutType(),
                    selectedMagazine.getInAppPrice(), selectedMagazine.getSubscriptionStatus(),
                    selectedMagazine.getLatestIssueState(), selectedMagazine.getIapSubscriptionPackages(), true);
            hideKeyBoard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here re-enables the read action once the launched viewer has covered this
        // screen.
        isReadClicked = false;
    }

    private void navigateToPayment() {
        SubscribeActivity.launch(getContext(), selectedMagazine, 2, true);
    }

    private void hideKeyBoard() {
        if (getView() != null) {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    public void setShouldRemoveOneMagazine(boolean shouldRemoveOneMagazine) {
        this.mShouldRemoveOneMagazine = shouldRemoveOneMagazine;
        // mIssuesAdapter is created in onViewCreated, so calling this before the first view
        // creation throws NullPointerException.
        mIssuesAdapter.setShouldRemoveOneElement(mShouldRemoveOneMagazine);
    }
}
