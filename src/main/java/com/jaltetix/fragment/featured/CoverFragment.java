/*
 * Shows a swipeable pager of magazine covers with Read and Subscribe buttons, and keeps the
 * selected magazine's details in fields. Subclasses assign `magazines` and call `setMagazines`,
 * which hands the list and the bought and subscription id sets to the adapter. Each page change
 * runs `setSelectedCover`, which copies the chosen magazine's id, layout, price, packages,
 * password flag and status into fields. `readMagazine` later launches the viewer from those
 * fields. For a password-protected magazine it first asks the host activity to check, and that
 * check calls back `onPrivateMagazinePasswordCheckSuccess`.
 */
package com.jaltetix.fragment.featured;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.FeaturedCoverAdapter;
import com.jaltetix.customview.viewpagerindicator.CirclePageIndicator;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A fragment containing the magazine cover and information about it.
 */
public class CoverFragment extends Fragment implements View.OnClickListener,
        IPrivateMagazineResultListener {

    /**
     * Root of the inflated cover layout; the subclass looks up the blurring view through it.
     */
    protected View view;
    private View progressbar;
    private View ivProgress;
    protected ViewPager pager;
    protected CirclePageIndicator indicator;
    protected Button btnRead;
    protected Button btnSubscribe;
    protected ImageView ivBackground;
    /**
     * Index into `magazines` of the page selected in the pager; it stays 0 until the first page
     * change.
     */
    protected int selectedPosition;
    /**
     * This field and the ones after it down to `mLatestIssueState` are only filled by
     * `setSelectedCover`, so they are unset until a magazine has been selected.
     */
    protected String magazineId;
    protected String layoutType;
    protected String mSubscriptionStatus;
    protected int mLatestIssueState;
    protected FeaturedCoverAdapter featuredCoverAdapter;
    private ArrayList<SubscriptionPackage> iapSubscriptionPackages;
    protected List<Magazine> magazines;
    private Set<String> mBoughtMagazineIds;
    private Set<String> mSubscriptionSetIds;
    /**
     * Taken from the `ivProgress` background the first time progress is shown, then reused for
     * start and stop.
     */
    protected AnimationDrawable frameAnimation;
    protected View layoutContent;
    private ViewStub mViewStubNoMagazine;
    private double inAppPrice;
    private boolean mIsPasswordProtectedMagazine;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.cover_layout, container, false);
        progressbar = view.findViewById(R.id.progressbar);
        ivProgress = view.findViewById(R.id.iv_progress);
        // Progress starts as soon as its views are found, and runs until a subclass calls
        // `showProgress(false)`.
        showProgress(true);
        layoutContent = view.findViewById(R.id.layout_content);
        pager = (ViewPager) view.findViewById(R.id.explore_pager);
        btnRead = (Button) view.findViewById(R.id.btn_read);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
        ivBackground = (ImageView) view.findViewById(R.id.iv_background);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        // The index is stored before `setSelectedCover` runs, because that method reads
        // `selectedPosition` to pick the magazine.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                setSelectedCover();
            }
        });
        // The id sets are loaded before the adapter exists, so a later `setMagazines` hands over
        // sets that are already filled.
        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
        // Page fragments added through the child fragment manager get this fragment as their
        // parent, and `CoverItemFragment` casts its parent to `CoverFragment`.
        featuredCoverAdapter = new FeaturedCoverAdapter(getChildFragmentManager());
        pager.setAdapter(featuredCoverAdapter);
        indicator.setViewPager(pager);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        return view;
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
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is checked; any product type other than
        // "magazineSet" leaves the Subscribe button as it was.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String product_type = data.getStringExtra("product_type");
            if (product_type.equals("magazineSet")) {
                btnSubscribe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subscribe is shown when either flag is true, for example issuePaid false and
     * magazineSubscribable true gives VISIBLE.
     */
    public void setButtonVisibility(boolean issuePaid, boolean magazineSubscribable) {
        btnRead.setVisibility(View.VISIBLE);
        btnSubscribe.setVisibility(issuePaid || magazineSubscribable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Uses the fields cached by `setSelectedCover`. `readMagazine` also calls this directly
        // for magazines without a password, so both paths open the viewer the same way.
        MagazineViewerActivity.launch(getContext(),
                magazineId,
                layoutType,
                inAppPrice,
                mSubscriptionStatus,
                mLatestIssueState,
                iapSubscriptionPackages,
                true);
    }

    /**
     * The `ivProgress` background must be an AnimationDrawable, because it is cast to one.
     */
    protected void showProgress(final boolean isVisible) {
        if (isVisible) {
            if (frameAnimation == null) {
                frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            }
            progressbar.setVisibility(View.VISIBLE);
            frameAnimation.start();
        } else {
            progressbar.setVisibility(View.GONE);
            // Hiding progress before it was ever shown only changes the visibility, since no
            // animation has been fetched yet.
            if (frameAnimation != null) {
                frameAnimation.stop();
            }
        }
    }

    /**
     * A null argument means "use the selected magazine from the list"; if the list is also null,
     * the buttons are left unchanged.
     */
    public void setButtonVisibility(@Nullable Magazine magazine) {
        if (magazine == null && magazines != null) {
            magazine = magazines.get(selectedPosition);
        }
        if (magazine != null) {
            boolean issuePaid = MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds);
            boolean magazineSubscribable = MagazineUtils.isMagazineSubscribable(magazine, mSubscriptionSetIds);
            // For example, an issue that is not payable but a magazine that can be subscribed
            // gives shouldBuy true, so Subscribe is shown.
            boolean shouldBuy = issuePaid || magazineSubscribable;
            btnRead.setVisibility(View.VISIBLE);
            btnRead.setText(getString(R.string.read).toUpperCase());
            btnSubscribe.setVisibility(shouldBuy ? View.VISIBLE: View.GONE);
        }
    }

    protected void showNoMagazine() {

        // The first call finds the stub and inflates it. Later calls set the stub visible, and an
        // inflated ViewStub passes that visibility on to its inflated view. Without a view on the
        // first call, nothing happens.
        if (mViewStubNoMagazine == null && getView() != null) {
            mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
            mViewStubNoMagazine.inflate();
        } else if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    protected void showContent() {
        // Only shows the content; the no-magazine view is not hidden here.
        layoutContent.setVisibility(View.VISIBLE);
    }

    /**
     * Requires `magazines` to be non-null and `selectedPosition` to be within its size. It is
     * called on page change and by the first page fragment when that page is created.
     */
    public void setSelectedCover() {
        magazineId = magazines.get(selectedPosition).getId();
        layoutType = magazines.get(selectedPosition).getLayoutType();
        mLatestIssueState = magazines.get(selectedPosition).getLatestIssueState();
        inAppPrice = magazines.get(selectedPosition).getInAppPrice();
        iapSubscriptionPackages = magazines.get(selectedPosition).getIapSubscriptionPackages();
        mIsPasswordProtectedMagazine = magazines.get(selectedPosition).isPasswordProtected();
        mSubscriptionStatus = magazines.get(selectedPosition).getSubscriptionStatus();
    }

    protected void setMagazines() {
        // Subclasses call this after assigning `magazines`, so the adapter receives the new list
        // together with the current id sets.
        featuredCoverAdapter.setMagazines(magazines);
        featuredCoverAdapter.setBoughtMagazineIds(mBoughtMagazineIds);
        featuredCoverAdapter.setSubscriptionSetIds(mSubscriptionSetIds);
    }

    protected void loadBoughtMagazineIds() {
        // Replaces the set reference with the one the singleton returns; the subclass's broadcast
        // receiver calls this again to refresh it.
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    }

    protected void loadSubscriptionSetIds() {
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
    }

    public void readMagazine() {
        // The flag comes from the last `setSelectedCover`. If the host activity does not implement
        // the privacy-check interface, tapping Read on a protected magazine does nothing.
        if (mIsPasswordProtectedMagazine) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, magazineId);
            }
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void navigateToPayment() {
        // Passes the selected magazine object itself rather than the cached fields.
        SubscribeActivity.launch(getActivity(), magazines.get(selectedPosition),
                2, true);
    }
}
