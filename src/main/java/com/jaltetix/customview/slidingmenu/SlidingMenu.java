/*
 * Stacks two children: the menu, sized to width minus mBehindOffset at the left, and the content,
 * full width on top and moved right only by its translationX. mMenuShowing holds the target state.
 * showMenu and showContent set it, then slideTo moves the content to getBehindWidth() or 0, and
 * onLayout applies the same translation again on each layout unless a drag is under way. Touch
 * handling works in stages. onInterceptTouchEvent records the down point and decides through
 * isTouchOnContent whether to track the gesture. startDragIfMoved turns tracking into dragging
 * once the move is mostly horizontal. onTouchEvent then moves the content with the finger and, on
 * release, settles it at the nearer end. dispatchDraw paints the shadow at the content's moved
 * left edge.
 */
package com.jaltetix.customview.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A menu view that lies behind the content view. Showing the menu slides the content to the right
 * until only the behind offset of it stays visible; showing the content slides it back.
 */
public class SlidingMenu extends ViewGroup {

    /** Dragging opens the menu only from the left margin of the content. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Dragging opens the menu from anywhere on the content. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The content cannot be dragged. */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Slide length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 250;
    /**
     * Width of the grab strip for TOUCHMODE_MARGIN; the constructor turns it into px.
     */
    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        void onOpen();
    }

    private View mAbove;
    private View mBehind;
    /**
     * In px. It sets both the menu's measured width and how far the content slides.
     */
    private int mBehindOffset;
    private int mShadowWidth;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private boolean mSlidingEnabled = true;
    /**
     * Set before the slide starts, so mid-animation it tells where the content is going, not where
     * it is.
     */
    private boolean mMenuShowing;
    private OnOpenListener mOnOpenListener;

    private final int mTouchSlop;
    private final int mMarginWidth;
    private final GradientDrawable mShadow;
    /**
     * mDownX, mDownY and mDownTranslation are taken at ACTION_DOWN, and all drag distances are
     * measured from them.
     */
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    /**
     * Whether this gesture is followed at all. Only the down event sets it true.
     */
    private boolean mTracking;
    /**
     * True from the moment the horizontal move passes the slop until the gesture ends. While it is
     * true, onLayout leaves the translation alone.
     */
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
        // The gradient runs left to right; dispatchDraw places it so it ends at the content's left
        // edge.
        mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00000000, 0x66000000});
        setWillNotDraw(false);
    }

    /** Sets the view that slides; a later call replaces the earlier view. */
    public void setContent(View view) {
        // The earlier content is removed first, so only one content child stays.
        if (mAbove != null) removeView(mAbove);
        mAbove = view;
        // Appended last, so the content is drawn over the menu.
        addView(view);
    }

    public View getContent() {
        return mAbove;
    }

    /** Sets the menu view behind the content; a later call replaces the earlier view. */
    public void setMenu(View view) {
        if (mBehind != null) removeView(mBehind);
        mBehind = view;
        // Index 0 puts the menu first in child order, under the content.
        addView(view, 0);
    }

    public View getMenu() {
        return mBehind;
    }

    /** The width in px of the content that stays visible while the menu is shown. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // The menu's measured width and the open translation both depend on the offset, so a new
        // layout is needed.
        requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth((int) getResources().getDimension(resId));
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    /** One of TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN and TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    /** Turns dragging of the content on or off; showing and toggling by code still work. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }

    /** Called each time the menu goes from hidden to shown, however it was opened. */
    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (mMenuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(final boolean animate) {
        // Off the main thread the call posts itself to this view's queue and returns, so the state
        // changes later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> showMenu(animate));
            return;
        }
        // Remembering the earlier state makes the listener fire only on a hidden-to-shown change,
        // not on repeated showMenu calls.
        boolean wasShowing = mMenuShowing;
        mMenuShowing = true;
        // At width 1080 and offset 200, the content slides to 880.
        slideTo(getBehindWidth(), animate);
        if (!wasShowing && mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(final boolean animate) {
        // Also called from loader threads: the views are changed on the main thread only.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> showContent(animate));
            return;
        }
        mMenuShowing = false;
        slideTo(0, animate);
    }

    private int getBehindWidth() {
        // Clamped at 0 so an offset wider than the view never gives a negative slide.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void slideTo(int x, boolean animate) {
        // With no content nothing moves, but the caller has already updated mMenuShowing.
        if (mAbove == null) return;
        // Stops an earlier slide so it cannot keep moving the content after this one.
        mAbove.animate().cancel();
        if (animate && isShown()) {
            mAbove.animate().translationX(x).setDuration(ANIMATION_DURATION);
        } else {
            mAbove.setTranslationX(x);
        }
        // Redraws so the shadow follows the new edge.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec's size for EXACTLY and AT_MOST, and 0 when unspecified.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (mBehind != null) {
            // Same width as getBehindWidth, so the open content's left edge meets the menu's right
            // edge.
            mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), heightSpec);
        }
        if (mAbove != null) {
            mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mBehind != null) mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
        if (mAbove != null) {
            mAbove.layout(0, 0, r - l, b - t);
            // A layout pass during a drag would otherwise snap the content away from the finger.
            // Outside a drag, it puts the content back at the translation for the current state,
            // for example after the width or offset changes.
            if (!mDragging) {
                mAbove.animate().cancel();
                mAbove.setTranslationX(mMenuShowing ? getBehindWidth() : 0);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow appears only when the content has moved right and a width has been set.
        if (mAbove != null && mShadowWidth > 0 && mAbove.getTranslationX() > 0) {
            int right = (int) mAbove.getTranslationX();
            // A strip mShadowWidth wide that ends at the content's edge: translation 880 and width
            // 20 give 860 to 880.
            mShadow.setBounds(right - mShadowWidth, 0, right, getHeight());
            mShadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The drag starts from this translation, so a drag that begins with the menu open
                // continues from 880, not from 0.
                mDownTranslation = mAbove == null ? 0 : mAbove.getTranslationX();
                mDragging = false;
                // isTouchOnContent decides from the touch mode and the state whether this gesture
                // may move the content.
                mTracking = mAbove != null && isTouchOnContent(mDownX);
                // While the menu is shown, a touch on the visible content belongs to the menu.
                return mTracking && mMenuShowing;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the child only once a real horizontal drag begins; taps
                // and vertical moves still reach the child.
                return mTracking && startDragIfMoved(ev);
            default:
                // Up and cancel are never taken over here.
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the down event means the rest of that gesture is not sent to this
        // view.
        if (!mTracking) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfMoved(ev)) {
                    // Finger distance added to the starting translation. A down at 100 with
                    // translation 0, then a move to 400, gives 300; the result is clamped to
                    // 0..880.
                    float x = mDownTranslation + ev.getX() - mDownX;
                    mAbove.setTranslationX(Math.max(0, Math.min(getBehindWidth(), x)));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Past half the open width the menu opens, otherwise it closes. With a width
                    // of 880, a release at 500 (more than 440) opens it.
                    if (mAbove.getTranslationX() > getBehindWidth() / 2f) {
                        showMenu(true);
                    } else {
                        showContent(true);
                    }
                } else if (mMenuShowing) {
                    showContent(true);
                }
                mTracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mTracking = false;
                // A cancelled gesture slides back to the state it had before the drag.
                slideTo(mMenuShowing ? getBehindWidth() : 0, true);
                return true;
            default:
                // Keeps this view receiving the rest of the gesture.
                return true;
        }
    }

    /**
     * With the menu shown, any touch at or right of the content's edge counts, whatever
     * setSlidingEnabled says. With it hidden, it counts only if sliding is on: anywhere in
     * FULLSCREEN, within mMarginWidth of the edge in MARGIN, and never for NONE or unknown modes.
     */
    private boolean isTouchOnContent(float x) {
        float left = mAbove.getTranslationX();
        if (mMenuShowing) return x >= left;
        if (!mSlidingEnabled) return false;
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return x - left <= mMarginWidth;
            default:
                return false;
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        if (!mSlidingEnabled) return false;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // The horizontal move must pass the touch slop and be larger than the vertical one, so
        // vertical scrolls stay with the children.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            // Stops any settling animation so the finger takes over from where the content is.
            mAbove.animate().cancel();
            // Keeps ancestors from taking the gesture away during the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Once set, mDragging stays true for the rest of the gesture, so later moves skip the slop
        // test.
        return mDragging;
    }
}
