/*
 * Shows one magazine page in portrait, or a two-page spread in landscape, as a zoomable TileView
 * inside a pager, and overlays tappable active data on it. onCreateView builds the TileView from
 * the MagazineMobileFull given to setMagazineMobileFull and the index given to setPosition, so
 * both setters must run before the view is created. setPageSelected, onResume and
 * onPageLoadCompleted all lead into drawUserVisibleData. That method draws active data only once a
 * matching index is in loadedPagePositions, and isActiveDataDrawn keeps it to one draw until
 * removeActiveDatas clears it on pause or view destruction. Taps on active data are dispatched by
 * type and hotspot code to links, email, HTML or video popups, a page-jump dialog or the
 * subscription flow.
 */
package com.jaltetix.fragment.reader;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.analytics.JaltetixAnalytics;
import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.DeactivatableViewPager;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.ActiveData1;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.PageImageLoadListener;
import com.jaltetix.interfaces.TabPageVisibilityListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.qozix.tileview.TileView;
import com.jaltetix.qozix.tileview.active.ActiveEventListener;
import com.jaltetix.qozix.tileview.detail.DetailLevelPatternParser;
import com.jaltetix.qozix.tileview.detail.DetailLevelPatternParserDefault;
import com.jaltetix.qozix.utils.FormatUtils;
import com.jaltetix.utils.ActiveDataActionUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The PageImageLoadListener role receives load callbacks from the TileView, which registers this
 * fragment in onCreateView. The prompt-listener role receives approval of the page-jump dialog.
 */
public class PageFragment extends Fragment
        implements PageImageLoadListener, MessageDialogFragment.OnPromptDialogListener {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including tvPage, across configuration changes.
        // onCreateView therefore destroys any TileView left over before it builds a new one.
        setRetainInstance(true);
    }

    private int mPagesCount;

    private View imageLayout;
    private String layoutType;

    private DeactivatableViewPager viewPager;
    private TileView tvPage;
    /**
     * Builds per-page URL patterns from a base URL suffix, the page index, a tile type and the
     * magazine's lastModified value.
     */
    DetailLevelPatternParser detailLevelPatternParser = new DetailLevelPatternParserDefault();

    /**
     * The scale applied when the view is built. setPageSelected applies it again through
     * getSinglePageMinScale, which passes it through FormatUtils first.
     */
    private double singlePageMinScale;

    private MagazineMobileFull magazineMobileFull;
    private Magazine magazine;

    // Video Pop ups variables
    private WebView videoWebView;

    /**
     * Indexes reported by onPageLoadCompleted. Entries are never removed and may repeat;
     * drawUserVisibleData checks selectedPosition, and in landscape also selectedPosition - 1,
     * against this list.
     */
    private List<Integer> loadedPagePositions = new ArrayList<Integer>();
    /**
     * Replaced outright by addTabPageIndicatorListener, which shares the caller's list. Every
     * listener in it is notified on each tap on the page.
     */
    private List<TabPageVisibilityListener> pageIndicatorListeners = new ArrayList<TabPageVisibilityListener>();

    /**
     * Filled by getCurrentPageActiveDatas. In portrait it holds the page's own list object; in
     * landscape it holds a new list built on each call.
     */
    private List<ActiveDataParent> activeDataList;

    private int position;

    /**
     * -1 means unset. Once it is set, it overrides any index later passed to setPosition.
     */
    private int previewPagePosition = -1;

    public void setMagazineMobileFull(MagazineMobileFull mMagazine) {
        this.magazineMobileFull = mMagazine;
    }

    /**
     * Only values set earlier through setPreviewPagePosition win, so that setter must be called
     * first for the preview index to take effect.
     */
    public void setPosition(int position) {
        if (previewPagePosition != -1) {
            this.position = previewPagePosition;
        } else {
            this.position = position;
        }
    }

    public void setPreviewPagePosition(int previewPagePosition) {
        this.previewPagePosition = previewPagePosition;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // attachToRoot is false because the pager adds the returned view itself.
        imageLayout = inflater.inflate(R.layout.magazine_page_layout, container, false);
        // The container must be a DeactivatableViewPager, or the cast throws. onDialogApproved
        // moves this pager to the jumped-to item.
        viewPager = (DeactivatableViewPager) container;

        mMagazine_cover_text = getContext().getResources()
                .getString(R.string.magazine_cover);
        mMagazine_back_text = getContext().getResources()
                .getString(R.string.magazine_back);

        tvPageNumber = (TextView) imageLayout.findViewById(R.id.tv_page_number);

        RelativeLayout layout = (RelativeLayout) imageLayout.findViewById(R.id.layout_full_page);

        // Records the current orientation globally in JaltetixApplication before the layout
        // choices below read it again.
        if (JaltetixApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            JaltetixApplication.setPageOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }

        // If either the bundle or its magazine is null, the inflated layout is returned without a
        // TileView, and drawUserVisibleData then finds no TileView child to draw on.
        if (magazineMobileFull != null) {

            magazine = magazineMobileFull.getMagazine();

            if (magazine != null) {

                boolean isCroppable = magazineMobileFull.getMagazine().isCroppable();
                // Every URL pattern below is the base URL followed by one of the magazine's
                // suffixes.
                String base = magazine.getHrUrl().getBase();
                String fullSuffix = base + magazine.getHrUrl().getFullSuffix();
                String blockSuffixUrl = base + magazine.getHrUrl().getBlockSuffixFixed();
                String pageSuffixMedium = base + magazine.getHrUrl().getPageSuffixMedium();
                String pageSuffix = base + magazine.getHrUrl().getPageSuffix();
                String id = magazine.getId();
                String title = magazine.getTitle();
                int imgWz1 = magazine.getImgWz1();
                int imgHz1 = magazine.getImgHz1();
                int imgWz2 = magazine.getImgWz2();
                magazine.getImgHz2();

                // In landscape, position is a spread index; each half's tile types are read from
                // its own page below.
                Page p = (Page) magazineMobileFull.getPages().get(position);

                int pageHeight;

                // The page's L2 width sets the view width: used once in portrait, doubled in
                // landscape.
                int imgSingleW = p.getL2Width();
                int pageOneWidth = p.getWidth();
                int pageOneHeight = p.getHeight();

                double aspectRatio;

                // Single-spread magazines fill zero values from the page itself. Example: a page
                // of 1000 x 1400 with an L2 width of 600 gives aspectRatio 1.4 and pageHeight 840,
                // and imgHz1 becomes 840 when it was 0.
                if (magazine.getLayoutType() != null && magazine.getLayoutType()
                        .equals(JaltetixConsts.SINGLE_SPREAD)) {
                    if (imgWz2 == 0) {
                        imgWz2 = imgSingleW;
                    }
                    if (pageOneHeight == 0) {
                        pageOneHeight = magazine.getHeight();
                    }
                    if (imgHz1 == 0) {
                        imgHz1 = (int) (((double) pageOneHeight / (double) pageOneWidth) * imgSingleW);
                    }
                    aspectRatio = (double) pageOneHeight / (double) pageOneWidth;
                    pageHeight = (int) (aspectRatio * imgSingleW);
                } else {
                    // Other layouts replace the page's own size with the magazine-wide size, so
                    // every page shares one aspect ratio.
                    pageOneWidth = magazine.getWidth();
                    pageOneHeight = magazine.getHeight();
                    aspectRatio = (double) pageOneHeight / (double) pageOneWidth;
                    pageHeight = (int) (aspectRatio * imgSingleW);
                }

                int z2TileWidth = magazine.getZ2TileWidth();
                int z2TileHeight = magazine.getZ2TileHeight();

                layoutType = magazineMobileFull.getMagazine().getLayoutType();

                // A retained instance may still hold the TileView from an earlier onCreateView;
                // that one is destroyed before being replaced.
                if (tvPage != null) {
                    tvPage.destroy();
                }
                tvPage = new TileView(layoutType, isCroppable);
                tvPage.setPageWidth(pageOneWidth);
                tvPage.setPageHeight(pageOneHeight);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);

                long lastModified = magazine.getLastModified();

                int pageCount = magazine.getPageCount();

                // In portrait each pager item is one page of imgSingleW x pageHeight.
                // Single-spread layouts also pass the magazine size and a scale size, falling back
                // to the computed page size when the magazine's Z2 width is 0.
                if (JaltetixApplication.getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    if (JaltetixConsts.SINGLE_SPREAD.equals(layoutType)) {
                        tvPage.setSize(imgSingleW, pageHeight);
                        tvPage.setPageSize(pageOneWidth, pageOneHeight);
                        tvPage.setMagazineSize(imgWz1, imgHz1);
                        if (magazine.getImgWz2() == 0) {
                            tvPage.setMagazineScaleSize(imgSingleW, pageHeight);
                        } else {
                            tvPage.setMagazineScaleSize(magazine.getImgWz2(), magazine.getImgHz2());
                        }
                    } else {
                        tvPage.setSize(imgSingleW, pageHeight);
                        tvPage.setPageSize(pageOneWidth, pageOneHeight);
                    }
                    String l1Type = p.getL1Type();
                    String l2Type = p.getL2Type();
                    // The full-page pattern is built from the page's L2 type, while the block
                    // patterns below use its L1 type.
                    String fullPageDetailLevelPattern = detailLevelPatternParser.pagefullSuffix(fullSuffix, position, l2Type, lastModified);
                    // Single-spread layouts also pass the page URL pattern and the title; other
                    // layouts pass only the block and full-page patterns.
                    if (JaltetixConsts.SINGLE_SPREAD.equals(layoutType)) {
                        String singleBlockSuffixAndPageUrl = detailLevelPatternParser.parse(pageSuffix, position, l1Type, lastModified);
                        String singleBlockSuffixBaseUrl = detailLevelPatternParser.parse(blockSuffixUrl, position, l1Type, lastModified);
                        tvPage.addDetailLevel(1f, layoutType, position, pageCount,
                                singleBlockSuffixBaseUrl, fullPageDetailLevelPattern,
                                singleBlockSuffixAndPageUrl, id, title, z2TileWidth, z2TileHeight, lastModified);
                    } else {
                        String singleBlockSuffixBaseUrl = detailLevelPatternParser.parse(blockSuffixUrl, position, l1Type, lastModified);
                        tvPage.addDetailLevel(1f, layoutType, position, pageCount,
                                singleBlockSuffixBaseUrl, fullPageDetailLevelPattern, id, z2TileWidth, z2TileHeight, lastModified);
                    }
                } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    // Detail levels in landscape are added only for layouts other than
                    // single-spread. Example: position 3 gives even index 6 and odd index 5, and
                    // the odd page's patterns are passed first. Position 0 gives odd index -1, so
                    // the odd patterns stay null and only page 0 is supplied.
                    if (!JaltetixConsts.SINGLE_SPREAD.equals(layoutType)) {

                        landscapeEvenPosition = position * 2;
                        landscapeOddPosition = position * 2 - 1;

                        // A spread whose odd index is not below pageCount gets no detail level.
                        // Example: pageCount 10 and position 5 give odd 9 and even 10; the even
                        // half then borrows p's tile types, while its URLs are still built with
                        // index 10.
                        if (landscapeOddPosition < pageCount) {

                            landscapeEvenPosition = position * 2;
                            landscapeOddPosition = position * 2 - 1;

                            Page evenPage = landscapeEvenPosition < pageCount
                                    ? (Page) magazineMobileFull.getPages().get(landscapeEvenPosition) : p;
                            String l1Type = evenPage.getL1Type();
                            String l2Type = evenPage.getL2Type();

                            String blockSuffixUrlOdd = null;
                            String fullPageSuffixOne = null;

                            if (landscapeOddPosition > 0) {
                                Page oddPage = (Page) magazineMobileFull.getPages().get(landscapeOddPosition);
                                blockSuffixUrlOdd = detailLevelPatternParser.parse(blockSuffixUrl, landscapeOddPosition, oddPage.getL1Type(), lastModified);
                                fullPageSuffixOne = detailLevelPatternParser.pagefullSuffix(fullSuffix, landscapeOddPosition, oddPage.getL2Type(), lastModified);
                            }

                            String blockSuffixUrlEven = detailLevelPatternParser.parse(blockSuffixUrl, landscapeEvenPosition, l1Type, lastModified);
                            String fullPageSuffixTwo = detailLevelPatternParser.pagefullSuffix(fullSuffix, landscapeEvenPosition, l2Type, lastModified);

                            // Width is doubled so the two pages sit side by side at the
                            // single-page height.
                            tvPage.setSize(2 * imgSingleW, pageHeight);
                            tvPage.setPageSize(pageOneWidth, pageOneHeight);

                            tvPage.addDetailLevel(1f, layoutType, landscapeOddPosition, landscapeEvenPosition, pageCount, blockSuffixUrlOdd, blockSuffixUrlEven,
                                    fullPageSuffixOne, fullPageSuffixTwo, id, z2TileWidth, z2TileHeight, lastModified);
                        }
                    }
                }

                // Single-spread layouts take their scale limits from the magazine's Z2 size when
                // its height is set. Otherwise they use imgWz2 x pageHeight, where imgWz2 may
                // already have been replaced by imgSingleW. Other layouts use the TileView's own
                // limits.
                if (layoutType != null && layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
                    if (magazine.getImgHz2() != 0) {
                        singlePageMinScale = tvPage.getSinglePageMinimumScale(magazine.getImgWz2(), magazine.getImgHz2());
                    } else {
                        singlePageMinScale = tvPage.getSinglePageMinimumScale(imgWz2, pageHeight);
                    }
                    double singlePageMaxScale;
                    if (magazine.getImgHz2() != 0) {
                        singlePageMaxScale = tvPage.getSinglePageMaximumScale(magazine.getImgWz2(), magazine.getImgHz2());
                    } else {
                        singlePageMaxScale = tvPage.getSinglePageMaximumScale(imgWz2, pageHeight);
                    }

                    // The page opens at the lowest allowed scale.
                    tvPage.setScale(singlePageMinScale);

                    tvPage.setScaleLimits(singlePageMinScale, singlePageMaxScale);

                } else {
                    singlePageMinScale = tvPage.getMinimumScale();

                    tvPage.setScale(singlePageMinScale);
                    tvPage.setScaleLimits(tvPage.getMinimumScale(), tvPage.getMaximumScale());
                }

                // setMinimumScale later restores the scale from the TileView's getInitialMinScale.
                tvPage.setInitialScale(singlePageMinScale);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                layout.addView(tvPage, params);

                // Taps toggle the tab indicators. Registering this fragment as image load listener
                // is what drives onPageLoadCompleted.
                tvPage.addTileViewEventListener(tileViewEventlistener);
                tvPage.addImageLoadListener(this);

                // drawAfterCreateView is set when setPageSelected ran before the view existed; the
                // deferred draw and the selection are applied here instead.
                if (drawAfterCreateView && isSelectedPage()) {
                    drawUserVisibleData();

                    tvPage.setSelectedPosition(selectedPosition);
                }
            }
        }

        return imageLayout;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Re-attaches this fragment to a message dialog that may already be showing, keyed by the
        // canonical class name. That key matches setUniqueTag in showMessageDialog, so a jump
        // dialog left open across recreation still reaches onDialogApproved.
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this,
                                                                   getClass().getCanonicalName());

    }

    public void onResume() {
        super.onResume();

        if (videoWebView != null) videoWebView.onResume();

        // onPause cleared the active data and reset the drawn flag, so the overlays are drawn
        // again here.
        drawUserVisibleData();
    }

    public void onPause() {
        super.onPause();
        if (videoWebView != null) videoWebView.onPause();
        // Clearing on pause resets isActiveDataDrawn, which lets the next onResume redraw.
        removeActiveDatas();
    }

    public void onPauseInActivity(boolean isChanged) {
        // Requires tvPage to exist; there is no null check here.
        tvPage.onPause(isChanged);
    }

    @Override
    public void onDestroyView() {
        removeActiveDatas();

        super.onDestroyView();
    }

    public void onDestroy() {
        if (tvPage != null) {
            // tvPage is nulled after destruction so the later null checks in removeActiveDatas and
            // setMinimumScale skip it.
            tvPage.destroy();
        }
        tvPage = null;

        if (videoWebView != null) {
            videoWebView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Any tap on the page, not only on active data, toggles every registered indicator listener.
     */
    private TileView.TileViewEventListenerImplementation tileViewEventlistener = new TileView.TileViewEventListenerImplementation() {
        @Override
        public void onTap(int x, int y) {
            if (pageIndicatorListeners != null) {
                for (TabPageVisibilityListener listener : pageIndicatorListeners) {
                    listener.changeTabPageIndicatorVisibility();
                }
            }
        }
    };

    // Text that will be shown as page indicator on phone (eg: "1", "2", ...)
    private TextView tvPageNumber;
    /**
     * Set by setPageNumberAnim and reset by setPageSelected. In portrait it stops
     * setupPhoneIndicator from repeating the animation for the same selection.
     */
    private boolean isPageIndicatorVis;
    private String mMagazine_cover_text;
    private String mMagazine_back_text;

    /**
     * This method controls showing page number over the bouncing page.
     */
    public void setupPhoneIndicator() {
        // Portrait needs the indicator not yet shown and selectedPosition == position. Landscape
        // ignores the flag and needs selectedPosition == position * 2, e.g. position 3 with
        // selected 6.
        if ((!isPageIndicatorVis && (selectedPosition == position && JaltetixApplication.isOrientationPortrait()))
                || ((selectedPosition == position * 2 && !JaltetixApplication.isOrientationPortrait()))) {

            if (position == 0) { // if it 'magazine cover' page (first in list)
                initPhoneIndicator(mMagazine_cover_text);
            } else {
                // Portrait shows the back text only on index pageCount - 1. Landscape shows it for
                // any position at or above pageCount / 2: with 10 pages, position 5 and beyond.
                // Otherwise the text is position + 1, which in landscape is the spread number plus
                // one.
                if (JaltetixApplication.isOrientationPortrait()) {// if it 'magazine back' page (last in
                    // list)
                    if (position == (magazine.getPageCount() - 1)) {
                        initPhoneIndicator(mMagazine_back_text);
                        return;
                    }
                } else if (position >= (magazine.getPageCount() / 2)) {
                    initPhoneIndicator(mMagazine_back_text);
                    return;
                }
                initPhoneIndicator(Integer.toString(position + 1));
            }
        }
    }

    /**
     * Places the label one sixth of the display width and height from the top-left; a 1080 x 1920
     * area gives margins of 180 and 320. Nothing happens when the layout had no page-number view.
     */
    private void initPhoneIndicator(String displayText) {
        if (tvPageNumber != null) {
            int height = DeviceMetricsUtils.getDisplayHeightMinusStatusAction();
            int width = DeviceMetricsUtils.getDisplayWidth();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(width / 6, height / 6, 0, 0);
            tvPageNumber.setVisibility(View.VISIBLE);
            tvPageNumber.setLayoutParams(layoutParams);
            tvPageNumber.setText(displayText);

            setPageNumberAnim();
        }
    }

    /**
     * Alpha values in an AnimationSet multiply. The fade-in runs from 0 to 600 ms and the fade-out
     * from 300 to 900 ms, so alpha is 0.5 at 300 ms, about 0.56 at 450 ms, 0.5 at 600 ms and 0 at
     * 900 ms. Fill-after then keeps the label transparent even though it stays VISIBLE.
     */
    private void setPageNumberAnim() {
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);

        inAnimation.setDuration(600);
        inAnimation.setFillAfter(true);
        outAnimation.setDuration(600);
        outAnimation.setFillAfter(true);

        outAnimation.setStartOffset(inAnimation.getStartOffset() + 300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);
        animationSet.setFillAfter(true);
        tvPageNumber.startAnimation(animationSet);

        isPageIndicatorVis = true;
    }

    // If there is 'half-visible page' then this method sets it to minimum scale
    public void setMinimumScale() {
        if (tvPage != null) {
            // Resets the scale to the TileView's initial minimum; this does nothing before the
            // view is built or after onDestroy.
            tvPage.setScale(tvPage.getInitialMinScale());
        }
    }

    // Page is selected, refresh some variables
    public void onPageSelected(boolean isChanged, int orientation) {
        // Requires tvPage to exist; there is no null check here.
        tvPage.onPageSelected(isChanged, orientation);
    }

    public double getSinglePageMinScale() {
        return FormatUtils.getFormattedValue(singlePageMinScale);
    }

    // single or spread
    public String getLayoutType() {
        return layoutType;
    }

    // Px X possition on screen in real time
    public int getScrollX() {
        // These getters delegate straight to tvPage, so they require onCreateView to have built
        // it.
        return tvPage.getScrollX();
    }

    public int getLimitX() {
        return tvPage.getLimitX();
    }

    public double getMinimumScale() {
        return tvPage.getMinimumScale();
    }

    public double getScale() {
        return tvPage.getScale();
    }

    public void removeActiveDatas() {
        // The flag is reset even when there is no TileView, so the next drawUserVisibleData may
        // draw.
        isActiveDataDrawn = false;

        if (tvPage != null) {
            tvPage.clearActiveDatas();
        }
    }

    private boolean isActiveDataDrawn;

    /**
     * True while a selection arrived before imageLayout existed; onCreateView then performs the
     * deferred draw.
     */
    private boolean drawAfterCreateView;

    /**
     * The index passed to setPageSelected. In landscape it is compared against position * 2, not
     * against position.
     */
    private int selectedPosition;

    private boolean isSelectedPage() {
        // Example: in landscape, position 3 is selected only when selectedPosition is 6.
        return selectedPosition == (JaltetixApplication.isOrientationPortrait() ? position : position * 2);
    }

    public void setPageSelected(int selectedPosition) {
        // Both flags are reset on every selection, so indicator and overlays can be shown again
        // for the new one.
        isActiveDataDrawn = false;
        isPageIndicatorVis = false;

        this.selectedPosition = selectedPosition;

        if (isSelectedPage()) {
            // Without a view yet, the draw is deferred to onCreateView through
            // drawAfterCreateView.
            if (imageLayout != null) {

                setupPhoneIndicator();
                drawUserVisibleData();

                // If there is 'half-visible page' then this method sets it to minimum scale
                if (tvPage != null) {
                    tvPage.setSelectedPosition(selectedPosition);
                    // Applies the same rounded minimum scale that getSinglePageMinScale reports.
                    tvPage.setScale(getSinglePageMinScale());
                }

                drawAfterCreateView = false;
            } else {
                drawAfterCreateView = true;
            }
        } else {
            // Pages that are not selected still show their number through the animation, which
            // also sets isPageIndicatorVis.
            initPhoneIndicator(String.valueOf(position + 1));
        }
    }

    public void drawUserVisibleData() {

        if (imageLayout != null) {

            // Each TileView child of the page layout receives the same active-data list.
            RelativeLayout layout = (RelativeLayout) imageLayout.findViewById(R.id.layout_full_page);

            for (int j = 0; j < layout.getChildCount(); j++) {
                if (layout.getChildAt(j) instanceof TileView) {

                    TileView tvFullPage = (TileView) layout.getChildAt(j);

                    List<ActiveDataParent> activeDataList = getCurrentPageActiveDatas();

                    // Portrait needs selectedPosition in loadedPagePositions. Landscape also
                    // accepts selectedPosition - 1: with selected 6, a load report for index 5 or
                    // 6 is enough.
                    if (activeDataList != null && activeDataList.size() > 0 &&
                            ((loadedPagePositions.contains(selectedPosition) && JaltetixApplication.isOrientationPortrait()) ||
                                    (loadedPagePositions.contains(selectedPosition) && !JaltetixApplication.isOrientationPortrait())
                                    || (loadedPagePositions.contains(selectedPosition - 1) && !JaltetixApplication.isOrientationPortrait())
                            )) {
                        // Several load callbacks can arrive for one page, and this flag keeps it
                        // to one draw until removeActiveDatas resets it.
                        if (!isActiveDataDrawn) {
                            isActiveDataDrawn = true;
                            tvFullPage.drawActiveData(activeDataList, activeDataEventListener,
                                                      isVisible());
                        }
                    }
                }
            }
        }
    }

    /**
     * Set only in onCreateView's landscape branch for layouts other than single-spread, and read
     * by getCurrentPageActiveDatas; both stay 0 until that branch runs.
     */
    private int landscapeEvenPosition;
    private int landscapeOddPosition;

    /**
     * In portrait the page's own list is returned with every item tagged 1. If the page has no
     * ActiveData1, the field keeps whatever it held before. setPageIndex changes the page's own
     * objects, so each tag shows the last call that touched them.
     */
    private List<ActiveDataParent> getCurrentPageActiveDatas() {
        if (JaltetixApplication.getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            Page pages = (Page) magazineMobileFull.getPages().get(position);
            ActiveData1 activeDatas = pages.getActiveData1();
            if (activeDatas != null) {
                activeDataList = activeDatas.getList();
                if (activeDataList != null) {
                    for (ActiveDataParent object : activeDataList) {
                        object.setPageIndex(1);
                    }
                }
            }
        } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape builds a fresh list each call; it stays empty when the left page index is
            // not below pageCount.
            activeDataList = new ArrayList<>();

            // Items of the odd page are tagged 1 and items of the even page are tagged 2, and the
            // two are appended in that order.
            if (landscapeOddPosition < magazineMobileFull.getMagazine().getPageCount()) {

                if (landscapeOddPosition > 0) {

                    Page oddPages = (Page) magazineMobileFull.getPages().get(landscapeOddPosition);
                    ActiveData1 activeDatasOdd = oddPages.getActiveData1();
                    if (activeDatasOdd != null) {
                        List<ActiveDataParent> activeLandscapeOddDatas = activeDatasOdd.getList();
                        if (activeLandscapeOddDatas != null && activeLandscapeOddDatas.size() > 0) {
                            for (ActiveDataParent object : activeLandscapeOddDatas) {
                                object.setPageIndex(1);
                            }
                            activeDataList.addAll(activeLandscapeOddDatas);
                        }
                    }
                }


                ActiveData1 activeDatasEven = null;
                // An even index past the last page adds nothing. Example: with 10 pages, position
                // 5 yields only the items of page 9.
                if (landscapeEvenPosition < magazineMobileFull.getMagazine().getPageCount()) {
                    Page evenPages = (Page) magazineMobileFull.getPages().get(landscapeEvenPosition);
                    activeDatasEven = evenPages.getActiveData1();
                }
                if (activeDatasEven != null) {
                    List<ActiveDataParent> activeLandscapeEvenDatas = activeDatasEven.getList();
                    if (activeLandscapeEvenDatas != null && activeLandscapeEvenDatas.size() > 0) {
                        for (ActiveDataParent object : activeLandscapeEvenDatas) {
                            object.setPageIndex(2);
                        }
                        activeDataList.addAll(activeLandscapeEvenDatas);
                    }
                }
            }
        }

        return activeDataList;
    }

    public void addTabPageIndicatorListener(List<TabPageVisibilityListener> listener) {
        // A null argument is ignored and keeps the current list.
        if (listener != null) {
            pageIndicatorListeners = listener;
        }
    }

    private ActiveEventListener activeDataEventListener = new ActiveEventListener() {
        @Override
        public void onActiveTap(ActiveDataParent activeData, int x, int y) {
            eventActiveData(activeData);
        }
    };

    /**
     * Hotspot code 1 stores the selected position on MagazineViewerActivity, tracks the link and
     * opens it. Code 2 asks to jump to a page; 3 sends email; 4 opens an HTML popup; 5 and 6 open
     * video popups; 9 starts the subscription flow. Other codes do nothing. VIMEO and YOUTUBE
     * reuse the video popup with 6 and 5. Every action except codes 1 and 2 first checks the
     * network and otherwise shows a toast.
     */
    private void eventActiveData(ActiveDataParent activeData) {
        if (activeData != null) {
            String activeDatalink = activeData.getLink();
            switch (activeData.getActiveDataType()) {
                case ActiveDataType.HOTSPOT:
                    HotSpotActiveData hotSpotActiveData = (HotSpotActiveData) activeData;
                    int hotSpotType = hotSpotActiveData.getHotSpotType(activeDatalink);

                    magazineMobileFull.getMagazine().getTitle();

                    switch (hotSpotType) {
                        case 1:
                            ((MagazineViewerActivity) getActivity()).storePagePosition(selectedPosition);
                            JaltetixAnalytics.trackLinkActions(activeDatalink);
                            ActiveDataActionUtils.openInent(activeDatalink, getActivity());
                            break;
                        case 2:
                            jumpToPage(activeDatalink);
                            break;
                        case 3:
                            if (NetworkUtils.isConnected()) {
                                ActiveDataActionUtils.sendEmail(activeDatalink, getActivity());
                            } else {
                                promptNoConnection();
                            }
                            break;
                        case 4:
                            if (NetworkUtils.isConnected()) {
                                ActiveDataActionUtils.popupHTML(activeDatalink, getActivity());
                            } else {
                                promptNoConnection();
                            }
                            break;
                        case 5: // Popup Online video
                            if (NetworkUtils.isConnected()) {
                                ActiveDataActionUtils
                                        .popupOnlineVideo(activeDatalink, getActivity(),
                                                          5);
                            } else {
                                promptNoConnection();
                            }
                            break;
                        case 6: // Popup Online video
                            if (NetworkUtils.isConnected()) {
                                ActiveDataActionUtils
                                        .popupOnlineVideo(activeDatalink, getActivity(),
                                                          6);
                            } else {
                                promptNoConnection();
                            }
                            break;
                        case 9:
                            if (NetworkUtils.isConnected()) {
                                onSubscriptionHotSpotClick();
                            } else {
                                promptNoConnection();
                            }
                            break;
                    }


                    break;
                case ActiveDataType.VIMEO:
                    if (NetworkUtils.isConnected()) {
                        ActiveDataActionUtils
                                .popupOnlineVideo(activeDatalink, getActivity(),
                                                  6);
                    } else {
                        promptNoConnection();
                    }
                    break;
                case ActiveDataType.YOUTUBE:
                    if (NetworkUtils.isConnected()) {
                        ActiveDataActionUtils
                                .popupOnlineVideo(activeDatalink, getActivity(),
                                                  5);
                    } else {
                        promptNoConnection();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageLoadCompleted(int imageIndexInList) {
        // Records every reported index before deciding whether to draw.
        loadedPagePositions.add(imageIndexInList);

        // Single-spread layouts react only to the report for this fragment's own position. Other
        // layouts react to every report and rely on the checks inside drawUserVisibleData and
        // setupPhoneIndicator.
        if (magazine.getLayoutType() != null && magazine.getLayoutType().equals(JaltetixConsts.SINGLE_SPREAD)) {
            if (imageIndexInList == position) {
                drawUserVisibleData();
                setupPhoneIndicator();
            }
        } else {
            drawUserVisibleData();
            setupPhoneIndicator();
        }
    }

    @Override
    public void onSinglePageLoadCompleted(int imageIndexInList, int tilePositionInPage) {

    }

    /**
     * Written by jumpToPage and read by onDialogApproved once the user approves.
     */
    private int sJumpedPageNumber;

    /**
     * This method asks for confirmation to jump to the page the link points to.
     */
    private void jumpToPage(String message) {
        // The dialog shows the link's page number, while the stored value is turned into a spread
        // number in landscape, one more than the spread holding it: pages 6 and 7 become 4, and
        // approving moves the pager to item 3.
        sJumpedPageNumber = ActiveDataActionUtils.getPageNumberFromLink(message);
        String message2 = getResources().getString(R.string.message_jump_to_page) + " #" + sJumpedPageNumber + " ?";
        if (!JaltetixApplication.isOrientationPortrait()) {
            sJumpedPageNumber = sJumpedPageNumber / 2 + 1;
        }
        showMessageDialog(4, message2);
    }

    private void onSubscriptionHotSpotClick() {
        // "paid" with the magazine's set ID already among the subscription IDs shows the
        // already-subscribed dialog. "paid" without it opens SubscribeActivity. "disabled" shows
        // the disabled message. Any other status, null included, does nothing.
        String subscriptionStatus = magazine.getSubscriptionStatus();
        Set<String> subscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
        if ("paid".equals(subscriptionStatus)) {
            if (subscriptionSetIds.contains(magazine.getSetID())) {
                showHotSpotSubscriptionDialog(
                        getResources().getString(R.string.subscription_already_subscribed_message),
                        3);
            } else {
                navigateToPayment();
            }
        } else if ("disabled".equals(subscriptionStatus)) {
            showHotSpotSubscriptionDialog(
                    getResources().getString(R.string.subscription_disabled_message), 3);
        }
    }

    private void navigateToPayment() {
        SubscribeActivity.launch(getContext(), magazine, 1, true);
    }

    private void showHotSpotSubscriptionDialog(String message, int dialogType) {
        // Uses the shared instance from getInstance and adds it through FragmentUtils under
        // MessageDialogFragment.TAG, unlike the jump dialog, which is shown with showDialog.
        MessageDialogFragment fr = MessageDialogFragment.getInstance();
        fr.setDialogType(dialogType);
        fr.setDescription(message);
        FragmentUtils.add(getActivity(), fr, MessageDialogFragment.TAG);
    }

    @Override
    public void onDialogApproved() {
        // In portrait the stored value is the page number, so page 8 moves the pager to item 7.
        viewPager.setCurrentItem(sJumpedPageNumber - 1);
    }

    /**
     * Showing message dialog with appropriate information.
     */
    private void showMessageDialog(int dialogType, String pageNumber) {
        // The parameter named pageNumber carries the whole prompt text, which becomes the dialog
        // title. The unique tag matches the key used in onViewCreated.
        new MessageDialogFragment()
                .setDialogType(dialogType)
                .setTitle(pageNumber)
                .setUniqueTag(getClass().getCanonicalName())
                .setOnPromptDialogListener(this)
                .showDialog(getActivity().getSupportFragmentManager());
    }

    private void promptNoConnection() {
        Toast.makeText(getContext(), R.string.no_connection_message, Toast.LENGTH_SHORT).show();
    }

    public void setPagesCount(int count) {
        this.mPagesCount = count;
    }
}
