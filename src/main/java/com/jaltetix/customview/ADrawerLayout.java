/*
 * Lays a drawer child over a content child and keeps it shifted by translation toward one edge, so
 * that only a strip shows; it slides open (translation 0) or back to closed. setPeekSize picks the
 * edge and the strip size, and onLayout re-applies the open or closed translation after each
 * layout. The touch methods detect a drag that starts on the strip, follow the finger between the
 * two translations and, on release, animate to the nearer one. mOpen is the state shared by slide
 * and onLayout.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layout of a content view (first child) and a drawer (second child) that lies at one edge. Closed,
 * the drawer peeks by the size set for that edge; dragged by its peeking strip, it slides open or
 * closed.
 */
public class ADrawerLayout extends FrameLayout {

    private static final int ANIMATION_DURATION = 250;

    private final int[] mPeek = new int[4];
    /** The edge with a peek size: 0 left, 1 top, 2 right, 3 bottom; -1 for none. */
    private int mEdge = -1;
    private boolean mDraggingEnabled = true;
    private boolean mOpen;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mDownTranslation;
    private boolean mTracking;
    private boolean mDragging;

    public ADrawerLayout(Context context) {
        this(context, null);
    }

    public ADrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** How many px of the closed drawer show at each edge; the drawer lies at the edge given. */
    public void setPeekSize(int left, int top, int right, int bottom) {
        mPeek[0] = left;
        mPeek[1] = top;
        mPeek[2] = right;
        mPeek[3] = bottom;
        mEdge = -1;
        // Scans from bottom to left and keeps the first positive size, so when several sizes are
        // set the higher index wins: setPeekSize(40, 0, 40, 0) puts the drawer at the right edge.
        for (int i = 3; i >= 0; i--) {
            if (mPeek[i] > 0 && mEdge == -1) mEdge = i;
        }
        requestLayout();
    }

    public void setDraggingEnabled(boolean enabled) {
        mDraggingEnabled = enabled;
    }

    private View getDrawer() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private boolean isHorizontal() {
        return mEdge == 0 || mEdge == 2;
    }

    /** The translation of the closed drawer: all of it outside the edge but its peek. */
    private float getClosedTranslation(View drawer) {
        if (mEdge == -1) return 0;
        int size = isHorizontal() ? drawer.getWidth() : drawer.getHeight();
        // Example: a drawer 300 px wide at the right edge with a 40 px peek is shifted 260 px
        // right, or -260 at the left edge. A peek at least as large as the drawer leaves it
        // unshifted.
        int hidden = Math.max(0, size - mPeek[mEdge]);
        return mEdge < 2 ? -hidden : hidden;
    }

    private float getTranslation(View drawer) {
        return isHorizontal() ? drawer.getTranslationX() : drawer.getTranslationY();
    }

    private void setTranslation(View drawer, float translation) {
        if (isHorizontal()) {
            drawer.setTranslationX(translation);
        } else {
            drawer.setTranslationY(translation);
        }
    }

    private void slide(boolean open) {
        // Set before the null check so that a later layout still applies the chosen state once a
        // drawer child exists.
        mOpen = open;
        View drawer = getDrawer();
        if (drawer == null) return;
        float target = open ? 0 : getClosedTranslation(drawer);
        if (isHorizontal()) {
            drawer.animate().translationX(target).setDuration(ANIMATION_DURATION);
        } else {
            drawer.animate().translationY(target).setDuration(ANIMATION_DURATION);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View drawer = getDrawer();
        if (drawer != null && !mDragging) {
            // Cancels any running slide and clears both axes, so a size change or a switch between
            // horizontal and vertical edges leaves no stale offset. This is skipped mid-drag so
            // the finger keeps control.
            drawer.animate().cancel();
            drawer.setTranslationX(0);
            drawer.setTranslationY(0);
            setTranslation(drawer, mOpen ? 0 : getClosedTranslation(drawer));
        }
    }

    /** Whether (x, y) lies on the strip of the drawer that peeks while it is closed. */
    private boolean isOnHandle(View drawer, float x, float y) {
        float l = drawer.getLeft() + drawer.getTranslationX();
        float t = drawer.getTop() + drawer.getTranslationY();
        float r = l + drawer.getWidth();
        float b = t + drawer.getHeight();
        // Only reached with mEdge set, since the intercept path checks mEdge != -1 first. The
        // strip is the drawer's inner end, measured on its translated bounds, whether the drawer
        // is open or closed.
        int peek = mPeek[mEdge];
        switch (mEdge) {
            case 0: return y >= t && y < b && x >= r - peek && x < r;
            case 1: return x >= l && x < r && y >= b - peek && y < b;
            case 2: return y >= t && y < b && x >= l && x < l + peek;
            default: return x >= l && x < r && y >= t && y < t + peek;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View drawer = getDrawer();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                mTracking = mDraggingEnabled && drawer != null && mEdge != -1 && isOnHandle(drawer, mDownX, mDownY);
                if (mTracking) mDownTranslation = getTranslation(drawer);
                // Down is never intercepted, so children still get the touch unless a drag then
                // starts on the strip.
                return false;
            case MotionEvent.ACTION_MOVE:
                return mTracking && startDragIfMoved(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View drawer = getDrawer();
        if (!mTracking || drawer == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDragIfMoved(ev)) {
                    float delta = isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
                    float closed = getClosedTranslation(drawer);
                    float translation = mDownTranslation + delta;
                    // Clamps between 0 and the closed translation, whatever its sign: with closed
                    // at -260, a finger pulling past either end stops at -260 or 0.
                    setTranslation(drawer, Math.max(Math.min(0, closed), Math.min(Math.max(0, closed), translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float closed = getClosedTranslation(drawer);
                    // Settles open when less than half of the hidden part is still hidden: with
                    // closed at 260, releasing at 100 opens (100 < 130) and releasing at 180
                    // closes.
                    slide(Math.abs(getTranslation(drawer)) < Math.abs(closed) / 2);
                }
                mTracking = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float along = isHorizontal() ? ev.getX() - mDownX : ev.getY() - mDownY;
        float across = isHorizontal() ? ev.getY() - mDownY : ev.getX() - mDownX;
        // A drag starts only once the slop is passed along the drawer's axis and that motion
        // exceeds the cross-axis motion, so scrolls across the drawer still reach the children.
        if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across)) {
            mDragging = true;
            // Cancelling the running slide stops it from fighting the finger, and the parent is
            // asked not to take the rest of the gesture.
            getDrawer().animate().cancel();
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }
}
