/*
 * Shows one magazine cover as a ViewPager page inside an ExplorePagerFragment. newFragment stores
 * the magazine and page position as arguments, onCreate reads them back, and onCreateView loads
 * the cover with Glide, sizes the image view to fit and passes the bitmap to the parent for
 * blurring. A tap on the cover opens the magazine's issues screen, with separate activities for
 * tablets and phones. setSelectedPagePos sends the already loaded cover to the parent again, once
 * per view.
 */
package com.jaltetix.fragment.explore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.interfaces.OnCoverLoadedListener;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.List;

/**
 * The fragment class for a magazine cell in {@link ViewPager}.
 *
 */
public class ExplorePagerItemFragment extends Fragment implements View.OnClickListener {

    /**
     * Copied from the magazine in onCreateView; both stay null while no magazine was passed.
     */
    protected String magazineId;
    protected String layoutType;
    private Magazine magazine;

    private List<SubscriptionPackage> iapSubscriptionPackages;
    private boolean isReadClicked;
    private double inAppPrice;
    private GlideView mViewImage;
    private View view;
    private View ivBackground;
    /**
     * Stays -1 without arguments, which never matches a real selected page in the parent's blur
     * check.
     */
    private int currentPagePosition = -1;
    private OnCoverLoadedListener onCoverLoadedListener;
    /**
     * Set after setSelectedPagePos has sent the cover for the current view; cleared when the view
     * goes away so the next view sends again.
     */
    private boolean coverBlurred;

    public static final String KEY_PAGE_POSITION = "key_page_position";
    public static final String KEY_MAGAZINE = "key_magazine";
    /**
     * Data is passed through arguments so the framework can restore it when it recreates the
     * fragment.
     */
    public static ExplorePagerItemFragment newFragment(Magazine magazine, int pagePosition) {
        ExplorePagerItemFragment fr = new ExplorePagerItemFragment();
        Bundle b = new Bundle();
        b.putParcelable(KEY_MAGAZINE, magazine);
        b.putInt(KEY_PAGE_POSITION, pagePosition);
        fr.setArguments(b);
        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Both keys are needed; otherwise magazine stays null and the page shows no cover.
        if (b != null && b.containsKey(KEY_PAGE_POSITION) && b.containsKey(KEY_MAGAZINE)) {
            magazine = b.getParcelable(KEY_MAGAZINE);
            currentPagePosition = b.getInt(KEY_PAGE_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.explore_page_item_layout, container, false);
            view.setOnClickListener(this);
            mViewImage = (GlideView) view.findViewById(R.id.view_image);
            ivBackground = view.findViewById(R.id.iv_background);
            Log.i("check_explore", " onCreateView " + magazine);
            // Without a magazine no image loads and the cover gets no click listener.
            if (magazine != null) {
                String largeCoverUrl = magazine.getFirstPageMr();
                magazineId = magazine.getId();
                layoutType = magazine.getLayoutType();
                inAppPrice = magazine.getInAppPrice();
                iapSubscriptionPackages = magazine.getIapSubscriptionPackages();
                GlideImage glideImage = new GlideImage(largeCoverUrl);
                gDisplayImage(glideImage, mViewImage);
                mViewImage.setOnClickListener(this);
            }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The root view also uses this listener, but only the cover's id opens anything.
        switch (v.getId()) {
            case R.id.view_image:
                startActivity(magazine, magazineId, magazine.getSetID(), magazine.getTitle());
                break;
        }
    }

    /**
     * Resends the cover only when a view exists, it has not been sent yet and the cover has a
     * drawable, which must be a BitmapDrawable for the cast.
     */
    public void setSelectedPagePos(int selectedPagePos) {
        if (view != null) {
            if (!coverBlurred && mViewImage.getIvCover().getDrawable() != null) {
                Bitmap bitmap = ((BitmapDrawable)mViewImage.getIvCover().getDrawable()).getBitmap();
                ((ExplorePagerFragment)getParentFragment()).setBlurredBackground(bitmap, currentPagePosition);
                coverBlurred = true;
            }
        } else {
            coverBlurred = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view makes setSelectedPagePos skip until onCreateView runs again.
        view = null;
        coverBlurred = false;
    }

    private void gDisplayImage(GlideImage glideImage, final GlideView glideView) {
        CustomViewTarget viewTarget = new CustomViewTarget(glideView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                // Here view is the target's image view; its size and the bitmap's size give the
                // fitted page size applied to its layout params.
                MagazineSize magazineSize = MagazineUtils.getMagazineOptimalSize(view.getWidth(), view.getHeight(), resource.getWidth(), resource.getHeight(), false);
                ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) view.getLayoutParams();
                layoutParams.width = magazineSize.getMagazineWidth();
                layoutParams.height = magazineSize.getMagazineHeight();
                view.setBitmap(resource);
                // Skips the blur if the page has been detached from its parent by the time the
                // image arrives.
                if (getParentFragment() != null) {
                    ((ExplorePagerFragment) getParentFragment()).setBlurredBackground(resource, currentPagePosition);
                }
            }
        };
        // The request uses the application context, so Glide does not tie it to this fragment's
        // lifecycle.
        Glide.with(JaltetixApplication.getContext(), 1).load(glideImage).asBitmap().skipMemoryCache(false).into(viewTarget);
    }

    private void startActivity(Magazine magazine, String magazineId, String setId, String magazineTitle) {
        // If launched on tablet - we will launch the magazine issues activity
        Intent magazineIssuesIntent;
        // Tablets and phones open different activities with the same four extras.
        if (DeviceMetricsUtils.isTablet()) {
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesActivity.class);
        }
        magazineIssuesIntent.putExtra("MAGAZINE", magazine);
        magazineIssuesIntent.putExtra("MAGAZINE_ID", magazineId);
        magazineIssuesIntent.putExtra("SET_ID", setId);
        magazineIssuesIntent.putExtra("MAGAZINE_TITLE", magazineTitle);
        startActivity(magazineIssuesIntent);
    }

}
