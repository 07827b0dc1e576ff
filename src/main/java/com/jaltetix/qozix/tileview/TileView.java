package com.jaltetix.qozix.tileview;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.interfaces.PageImageLoadListener;
import com.jaltetix.qozix.tileview.active.ActiveEventListener;
import com.jaltetix.qozix.tileview.active.active2.ActiveDataManager;
import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;
import com.jaltetix.qozix.tileview.samples.SampleBlockManager;
import com.jaltetix.qozix.tileview.samples.SampleJaltetixManager;
import com.jaltetix.qozix.tileview.tiles.TileManager;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page (or a spread of two) that pans and zooms. The layers are, bottom to top: the page
 * image (a full page image, or the blocks of a single spread page), the zoom tiles and the active
 * areas. Every layer is as large as the scaled content; the view scrolls over them, so content
 * coordinates are view coordinates plus the scroll.
 */
public class TileView extends ViewGroup {

    private DetailManager detailManager = new DetailManager();
    private SampleBlockManager sampleBlockManager;
    private SampleJaltetixManager sampleJaltetixManager;
    private TileManager tileManager;
    private ActiveDataManager activeDataManager;
    private int activeLayersIndex;

    private boolean isCroppable;

    private double minScale = 0;
    private double maxScale = Double.MAX_VALUE;
    private double initialMinScale;
    private int selectedPosition;

    private ArrayList<TileViewEventListener> tileViewEventListeners = new ArrayList<>();
    private TouchGestureDetector touchGestureDetector;
    private Scroller scroller;
    private boolean isLaidOut;
    private int lastLeft;
    private int lastTop;

    public TileView(String layoutType, boolean isCroppable) {
        super(JaltetixApplication.getContext());
        Context context = getContext();
        this.isCroppable = isCroppable;
        // Both managers register with the detail manager and build their views when a detail
        // level is added.
        if (JaltetixConsts.SINGLE_SPREAD.equals(layoutType)) {
            sampleBlockManager = new SampleBlockManager(context, detailManager);
            addView(sampleBlockManager);
        } else {
            sampleJaltetixManager = new SampleJaltetixManager(context, detailManager);
            addView(sampleJaltetixManager);
        }
        tileManager = new TileManager(context, detailManager);
        addView(tileManager);
        // The active layers learn the scale only from scale changes, so they exist before the
        // first setScale.
        activeLayersIndex = getChildCount();
        activeDataManager = new ActiveDataManager(this, context, detailManager);
        scroller = new Scroller(context);
        touchGestureDetector = new TouchGestureDetector(context, touchGestureListener);
    }

    // ------------------------------------------------------------------ page geometry

    public void setPageWidth(int pageWidth) {
        detailManager.setPageWidth(pageWidth);
    }

    public void setPageHeight(int pageHeight) {
        detailManager.setPageHeight(pageHeight);
    }

    /**
     * The page size in page units, which active area masks and matrices use.
     */
    public void setPageSize(int pageWidth, int pageHeight) {
        detailManager.setPageWidth(pageWidth);
        detailManager.setPageHeight(pageHeight);
    }

    /**
     * The content size at scale 1.
     */
    public void setSize(int width, int height) {
        detailManager.setSize(width, height);
        requestLayout();
    }

    public void setMagazineSize(int width, int height) {
        detailManager.setMagazineSize(width, height);
    }

    /**
     * The block size of a single spread page; set before its detail level is added.
     */
    public void setMagazineScaleSize(int width, int height) {
        detailManager.setMagazineScaleSize(width, height);
    }

    // ------------------------------------------------------------------ detail levels

    /**
     * A single spread page: its zoom tile pattern, full page URL and block pattern.
     */
    public void addDetailLevel(float scale, String layoutType, int position, int pageCount, String blockSuffixPattern,
                               String fullPageUrl, String singlePagePattern, String magazineId, String issueTitle,
                               int tileWidth, int tileHeight, long lastModified) {
        detailManager.addDetailLevel(new DetailLevel(detailManager, scale, position, position, pageCount,
                fullPageUrl, null, blockSuffixPattern, null, singlePagePattern, magazineId, issueTitle,
                tileWidth, tileHeight, lastModified));
    }

    /**
     * One page: its zoom tile pattern and full page URL.
     */
    public void addDetailLevel(float scale, String layoutType, int position, int pageCount, String blockSuffixPattern,
                               String fullPageUrl, String magazineId, int tileWidth, int tileHeight, long lastModified) {
        detailManager.addDetailLevel(new DetailLevel(detailManager, scale, position, position, pageCount,
                fullPageUrl, null, blockSuffixPattern, null, null, magazineId, null,
                tileWidth, tileHeight, lastModified));
    }

    /**
     * A spread: left and right page. The left page is -1, with null URLs, on the first spread.
     */
    public void addDetailLevel(float scale, String layoutType, int positionLeft, int positionRight, int pageCount,
                               String blockPatternLeft, String blockPatternRight, String fullPageUrlLeft,
                               String fullPageUrlRight, String magazineId, int tileWidth, int tileHeight,
                               long lastModified) {
        detailManager.addDetailLevel(new DetailLevel(detailManager, scale, positionLeft, positionRight, pageCount,
                fullPageUrlLeft, fullPageUrlRight, blockPatternLeft, blockPatternRight, null, magazineId, null,
                tileWidth, tileHeight, lastModified));
    }

    // ------------------------------------------------------------------ scale

    /**
     * The scale at which the content fits the screen, or fills it when the page may be cropped.
     * Works before layout, from the display size.
     */
    public double getMinimumScale() {
        int width = detailManager.getWidth();
        int height = detailManager.getHeight();
        if (width <= 0 || height <= 0) {
            return 1;
        }
        double scaleX = DeviceMetricsUtils.getDisplayWidth() / (double) width;
        double scaleY = DeviceMetricsUtils.getDisplayHeightMinusStatusAction() / (double) height;
        return isCroppable ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
    }

    /**
     * Full resolution of the zoom tiles, or the minimum when that is larger.
     */
    public double getMaximumScale() {
        return Math.max(1, getMinimumScale());
    }

    /**
     * The scale at which a page of this width fills the screen width.
     */
    public double getSinglePageMinimumScale(int width, int height) {
        if (width <= 0) {
            return 1;
        }
        return DeviceMetricsUtils.getDisplayWidth() / (double) width;
    }

    public double getSinglePageMaximumScale(int width, int height) {
        return Math.max(1, getSinglePageMinimumScale(width, height));
    }

    public void setScaleLimits(double min, double max) {
        minScale = min;
        maxScale = max;
        setScale(getScale());
    }

    public void setInitialScale(double initialScale) {
        initialMinScale = initialScale;
    }

    public double getInitialMinScale() {
        return initialMinScale;
    }

    /**
     * Sets the scale, kept within the limits, about the centre of the view.
     */
    public void setScale(double scale) {
        setScaleFromPosition(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public double getScale() {
        return detailManager.getScale();
    }

    /**
     * Sets the scale, kept within the limits, so that the content under (x, y) of the view stays
     * there.
     */
    private void setScaleFromPosition(double scale, float x, float y) {
        double previousScale = getScale();
        scale = Math.max(minScale, Math.min(maxScale, scale));
        if (scale == previousScale) {
            return;
        }
        double contentX = (getScrollX() + x) / previousScale;
        double contentY = (getScrollY() + y) / previousScale;
        detailManager.setScale(scale);
        requestLayout();
        invalidate();
        scrollTo((int) Math.round(contentX * scale - x), (int) Math.round(contentY * scale - y));
        updateViewport();
    }

    // ------------------------------------------------------------------ scrolling

    public int getLimitX() {
        return Math.max(0, detailManager.getScaledWidth() - getWidth());
    }

    private int getLimitY() {
        return Math.max(0, detailManager.getScaledHeight() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(getLimitX(), x)), Math.max(0, Math.min(getLimitY(), y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateViewport();
        if (sampleBlockManager != null && detailManager.getCurrentDetailLevel() != null) {
            sampleBlockManager.onScrollChanged(l, t);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                onScrollComplete();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void updateViewport() {
        detailManager.updateViewport(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
    }

    /**
     * A pan, fling or zoom ended: the active areas may highlight and the zoom tiles follow.
     */
    private void onScrollComplete() {
        updateViewport();
        activeDataManager.onScrollComplete(new Point(getScrollX(), getScrollY()));
        if (getScale() > minScale) {
            tileManager.updateTiles();
        } else {
            tileManager.clear();
        }
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = detailManager.getScaledWidth();
        int height = detailManager.getScaledHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // A parent that centres this view moves it when the size changes with the scale; the
        // scroll moves with it so the content stays where it was on screen.
        if (isLaidOut) {
            scrollTo(getScrollX() + l - lastLeft, getScrollY() + t - lastTop);
        } else {
            scrollTo(getScrollX(), getScrollY());
        }
        isLaidOut = true;
        lastLeft = l;
        lastTop = t;
        updateViewport();
        // Tiles are added after this layout pass, not during it.
        removeCallbacks(scrollCompleteRunnable);
        post(scrollCompleteRunnable);
    }

    private Runnable scrollCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            onScrollComplete();
        }
    };

    // ------------------------------------------------------------------ touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        touchGestureDetector.onTouchEvent(event);
        // Children such as the sound players still see the event, in content coordinates.
        super.dispatchTouchEvent(event);
        return true;
    }

    private TouchGestureDetector.OnTouchGestureListener touchGestureListener = new TouchGestureDetector.OnTouchGestureListener() {
        @Override
        public void onSingleTap(float x, float y) {
            int contentX = (int) (x + getScrollX());
            int contentY = (int) (y + getScrollY());
            for (TileViewEventListener listener : tileViewEventListeners) {
                listener.onTap(contentX, contentY);
            }
            activeDataManager.processHit(new Point(contentX, contentY));
        }

        @Override
        public void onDoubleTap(float x, float y) {
            // Doubles the scale up to the maximum; at the maximum it goes back to the minimum.
            double scale = getScale() >= maxScale ? minScale : Math.min(maxScale, getScale() * 2);
            setScaleFromPosition(scale, x, y);
            onScrollComplete();
        }

        @Override
        public void onDrag(float distanceX, float distanceY) {
            scrollBy((int) distanceX, (int) distanceY);
        }

        @Override
        public void onFling(float velocityX, float velocityY) {
            scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                    0, getLimitX(), 0, getLimitY());
            postInvalidateOnAnimation();
        }

        @Override
        public void onPinchStart() {
            scroller.forceFinished(true);
        }

        @Override
        public void onPinch(float scaleFactor, float focusX, float focusY) {
            setScaleFromPosition(getScale() * scaleFactor, focusX, focusY);
        }

        @Override
        public void onPinchComplete() {
            onScrollComplete();
        }

        @Override
        public void onRelease() {
            onScrollComplete();
        }
    };

    public void addTileViewEventListener(TileViewEventListener listener) {
        tileViewEventListeners.add(listener);
    }

    // ------------------------------------------------------------------ page images and active areas

    /**
     * Told when the page image (the first block of a single spread page) has loaded.
     */
    public void addImageLoadListener(PageImageLoadListener pageImageLoadListener) {
        if (sampleBlockManager != null) {
            sampleBlockManager.addImageLoadListener(pageImageLoadListener);
        } else {
            sampleJaltetixManager.addImageLoadListener(pageImageLoadListener);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void drawActiveData(List<ActiveDataParent> activeDatas, ActiveEventListener listener, boolean isVisible) {
        activeDataManager.addActiveDataEventListener(listener);
        activeDataManager.drawActiveDatas(activeDatas, isVisible);
    }

    /**
     * Removes the active areas. The active data manager fills its layers only once, so fresh
     * layers at the current scale take the place of the old ones for the next drawActiveData.
     */
    public void clearActiveDatas() {
        activeDataManager.clear();
        removeActiveLayers();
        activeDataManager = new ActiveDataManager(this, getContext(), detailManager);
        for (int i = activeLayersIndex; i < getChildCount(); i++) {
            View layer = getChildAt(i);
            if (layer instanceof DetailLevelEventListener) {
                ((DetailLevelEventListener) layer).onDetailScaleChanged(getScale());
            }
        }
    }

    private void removeActiveLayers() {
        while (getChildCount() > activeLayersIndex) {
            View layer = getChildAt(activeLayersIndex);
            if (layer instanceof DetailLevelEventListener) {
                detailManager.removeDetailLevelEventListener((DetailLevelEventListener) layer);
            }
            removeViewAt(activeLayersIndex);
        }
    }

    public void onPause(boolean isOrientationChange) {
        activeDataManager.onPause(isOrientationChange);
    }

    public void onPageSelected(boolean isChangingConfig, int pagerPosition) {
        activeDataManager.onPageSelected(isChangingConfig, pagerPosition);
    }

    /**
     * Stops scrolling and gallery timers and lets go of every layer.
     */
    public void destroy() {
        scroller.forceFinished(true);
        removeCallbacks(scrollCompleteRunnable);
        activeDataManager.clear();
        tileManager.clear();
        if (sampleJaltetixManager != null) {
            sampleJaltetixManager.clear();
        }
        tileViewEventListeners.clear();
        removeAllViews();
    }

    public interface TileViewEventListener {
        void onTap(int x, int y);
    }

    public static class TileViewEventListenerImplementation implements TileViewEventListener {
        @Override
        public void onTap(int x, int y) {
        }
    }
}
