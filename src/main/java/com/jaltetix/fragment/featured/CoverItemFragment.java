/*
 * Represents one page of the cover pager. It loads its magazine's cover bitmap with Glide into a
 * GlideView and forwards cover taps and selection to the parent `CoverFragment`. The magazine and
 * the page position must be set before the view is created. The page at position 0 pushes its
 * magazine to the parent when it is created, so the first page's buttons and cached fields are
 * set. Other pages are updated through `setSelectedPagePos`. An optional cover-loaded listener
 * receives each bitmap Glide delivers.
 */
package com.jaltetix.fragment.featured;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.interfaces.OnCoverLoadedListener;

/**
 * A fragment containing the magazine cover.
 */
public class CoverItemFragment extends Fragment implements View.OnClickListener {

    protected Magazine featuredMagazineItem;

    protected GlideView glideView;
    protected ImageView ivCover;
    protected double inAppPrice;
    /**
     * True once this page has pushed its button state to the parent. It survives view re-creation,
     * so a recreated first page does not push again unless `setSelectedPagePos` cleared it while
     * there was no view.
     */
    private boolean bottomButtonUpdated;
    private View view;
    private OnCoverLoadedListener onCoverLoadedListener;
    private String largeCoverUrl;
    private boolean mIssuePaid;
    private boolean mMagazineSubscribable;
    /**
     * Stays -1 until set, so no page is treated as the first page unless `setCurrentPagePos(0)`
     * was called.
     */
    protected int currentPagePosition = -1;
    protected String title;
    protected String date;
    private int ivCoverWidth;
    private int ivCoverHeight;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout params of the XML root are not resolved against
        // the container.
        view = inflater.inflate(R.layout.cover_item_layout, null);
        glideView = (GlideView) view.findViewById(R.id.view_image);
        ivCover = glideView.getIvCover();
        ivCover.setOnClickListener(this);

        loadAndDisplayImage();

        if (currentPagePosition == 0 && !bottomButtonUpdated) {
            setLayoutButtonVisible();
            setSelectedFeaturedCover();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cover ids fall through to the same read action.
            case GlideView.COVER_ID:
            case R.id.iv_cover:
                readMagazine();
                break;
        }
    }

    private void loadAndDisplayImage() {
        // Without a magazine, no image is requested and the price, title and date stay unset.
        if (featuredMagazineItem != null) {
            inAppPrice = featuredMagazineItem.getInAppPrice();
            title = featuredMagazineItem.getTitle();
            date = featuredMagazineItem.getDate();
            String largeCoverUrl = featuredMagazineItem.getFirstPageMr();
            gDisplayImage(new GlideImage(largeCoverUrl), glideView);
        }
    }

    public void addCoverLoadedListener(OnCoverLoadedListener listener) {
        this.onCoverLoadedListener = listener;
    }

    public void removeCoverLoadedListener() {
        this.onCoverLoadedListener = null;
    }

    public void setFeaturedMagazineItem(Magazine featuredMagazineItem) {
        this.featuredMagazineItem = featuredMagazineItem;
    }

    public void setCurrentPagePos(int currentPagePos) {
        this.currentPagePosition = currentPagePos;
    }

    public void setSelectedPagePos(int selectedPagePos) {
        // With a view, the parent is refreshed at once. Without one, only the flag is cleared, so
        // that a later `onCreateView` at position 0 pushes again.
        if (view != null) {
            setLayoutButtonVisible();
            setSelectedFeaturedCover();
        } else {
            bottomButtonUpdated = false;
        }
    }

    public void setSelectedIssuePaid(boolean issuePaid) {
        mIssuePaid = issuePaid;
    }

    public void setSelectedIssueSubscribable(boolean magazineSubscribable) {
        mMagazineSubscribable = magazineSubscribable;
    }

    /**
     * The fragment must be hosted in a `CoverFragment`'s child fragment manager, or this cast
     * fails; the same holds for the next two methods.
     */
    public void setSelectedFeaturedCover() {
        ((CoverFragment) getParentFragment()).setSelectedCover();
    }

    private void readMagazine() {
        ((CoverFragment) getParentFragment()).readMagazine();
    }

    private void setLayoutButtonVisible() {
        // The flag is set before the parent call, so the update counts as done even if that call
        // returns early for a null magazine.
        bottomButtonUpdated = true;
        ((CoverFragment) getParentFragment()).setButtonVisibility(featuredMagazineItem);
    }

    private void gDisplayImage(GlideImage glideImage, GlideView glideView) {
        // Runs the default target handling first, then notifies the listener. The listener is read
        // when the bitmap arrives, so one removed before then gets nothing.
        CustomViewTarget imageViewTarget = new CustomViewTarget(glideView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                if (onCoverLoadedListener != null) {
                    onCoverLoadedListener.onCoverLoaded(resource);
                }
            }
        };
        // The memory cache is kept in use, so the bitmap is loaded as a bitmap rather than a
        // drawable.
        Glide.with(JaltetixApplication.getContext(), 1)
                .load(glideImage)
                .asBitmap()
                .skipMemoryCache(false)
                .into(imageViewTarget);
    }
}
