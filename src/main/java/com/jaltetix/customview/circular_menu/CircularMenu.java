package com.jaltetix.customview.circular_menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;

import java.util.Map;

/**
 * The unused warning is suppressed because several public members have no caller in this view.
 */
@SuppressWarnings("unused")
public class CircularMenu extends View {

    /**
     * Each item takes one 45° sector, laid out from 250° onward. Angles run clockwise from the
     * positive x axis because screen y grows downward, so 270° points straight up.
     */
    private static final int ANGLE_SWEEP = 45;
    private static final int ANGLE_START = 250;
    private static final int ANGLE_360 = 360;
    /**
     * The center button's radius is the menu radius divided by this. With a radius of 90 the
     * button is 60 px wide.
     */
    private static final int OPEN_BUTTON_SCALE_FACTOR = 3;
    // reveal animation duration
    private static final int ANIM_DURATION = 300;
    private ValueAnimator mRevealAnim;
    private boolean mIsAnimating;
    private float mPaddingRight;
    private float mMenuRadius;
    private int mPaddingBottom;
    // menu toggle pressed
    private boolean mIsMenuTogglePressed;
    // menu visibility
    private boolean mIsMenuVisible;
    // whether menu element (icon) is pressed
    private boolean mIsMenuItemPressed;
    // color
    private Paint mPaint;
    @ColorInt
    private int mMenuColor;
    @ColorInt
    private final int mDefaultColor;
    // rects & points
    private Point mViewAnchorPoints;
    /**
     * These are the full-size rects, built in onSizeChanged and null before the first layout.
     * Touch handling and hideMenuWithAnimation read mOriginalCenterRect directly.
     */
    private AnimatableRectF mOriginalCenterRect;
    private AnimatableRectF mOriginalMenuRect;
    /**
     * These are the animated copies. mCenterRect is only drawn while hidden, and mMenuRect only
     * while visible.
     */
    private AnimatableRectF mCenterRect = new AnimatableRectF();
    private AnimatableRectF mMenuRect = new AnimatableRectF();
    private RectF mExtendedRect = new RectF(); // expanded hit area of the last checked menu item
    // menu elements
    private Map<String, CircularMenuItem> mMenuItems = new ArrayMap<>();
    private CircularMenuItem mTempMenuItem;

    public CircularMenu(Context context) {
        super(context);
        // The view reads its color, padding and radius from styled attributes, so building it from
        // code alone is refused.
        throw new RuntimeException("Inflate " + CircularMenu.class.getCanonicalName() + " from XML.");
    }

    public CircularMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mDefaultColor = ContextCompat.getColor(getContext(), android.R.color.holo_orange_light);

        // read styled attributes: color, bottom padding, radius
        TypedArray a = null;
        try {
            // Indices 0, 1 and 2 follow the attribute order of the CircularMenu styleable: color,
            // bottom padding, radius.
            a = context.obtainStyledAttributes(attrs, R.styleable.CircularMenu, defStyle, 0);
            mMenuColor = a.getColor(0, mDefaultColor);
            mPaddingBottom = a.getDimensionPixelSize(1, 0);
            // The radius defaults to 100 px when the attribute is absent.
            mMenuRadius = a.getDimensionPixelSize(2, 100);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // paint
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mMenuColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // visibility animation
        mRevealAnim = ValueAnimator.ofFloat(0f, 1f);
        mRevealAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float fraction = (Float) animation.getAnimatedValue();
                // mIsMenuVisible is already flipped before the animator starts, so true means
                // opening. The menu rect grows from its center point (fraction 0) to full size
                // (fraction 1). mOrigDiffTop is negative, so adding it moves the top upward.
                if (mIsMenuVisible) {
                    mMenuRect.setLeft(mOriginalMenuRect.centerX() - mOrigDiffLeft * fraction);
                    mMenuRect.setTop(mOriginalMenuRect.centerY() + mOrigDiffTop * fraction);
                    mMenuRect.setRight(mOriginalMenuRect.centerX() + mOrigDiffRight * fraction);
                    mMenuRect.setBottom(mOriginalMenuRect.centerY() + mOrigDiffBottom * fraction);
                } else {
                    // Closing: the center rect shrinks from the full menu rect (fraction 0) down
                    // to the button rect (fraction 1).
                    mCenterRect.setLeft(mOriginalMenuRect.left + mOrigDiffCenterLeft * fraction);
                    mCenterRect.setTop(mOriginalMenuRect.top + mOrigDiffCenterTop * fraction);
                    mCenterRect.setRight(mOriginalMenuRect.right - mOrigDiffCenterRight * fraction);
                    mCenterRect.setBottom(mOriginalMenuRect.bottom - mOrigDiffCenterBottom * fraction);
                }
                invalidate();
            }
        });

        mRevealAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // onTouchEvent ignores every touch while this is true.
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIsAnimating = false;
                invalidate();
            }
        });

        mRevealAnim.setDuration(ANIM_DURATION);
        mRevealAnim.setInterpolator(new FastOutSlowInInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInEditMode()) {
            // whether menu should be drawn as extended or circle (depends on animation state)
            if (mIsMenuVisible) {
                // 1 - draw expanded menu
                canvas.clipRect(mMenuRect);
                // A 360° sweep is a full circle, so ANGLE_START has no visual effect here.
                canvas.drawArc(mMenuRect, ANGLE_START, ANGLE_360, true, mPaint);

                // 2 - now we need to draw every single icon in specified places (in case animation is
                // still shown, we need to recalculate every new drawn point and rect as icon's drawable
                // should be drawn within the drawn arc)
                if (mMenuItems.size() > 0) {
                    // current angle start (since calculations are based on proportional relationships)
                    float mStart = ANGLE_START;
                    for (CircularMenuItem item : mMenuItems.values()) {
                        // Icon positions depend only on the radius and the anchor, not on the
                        // animated rect. Icons sit at their final spots, and the clip uncovers
                        // them as the circle grows.
                        item.setMenuPath(mOriginalCenterRect, mMenuRect, mStart, ANGLE_SWEEP, mMenuRadius, mViewAnchorPoints);
                        item.getIcon().draw(canvas);
                        mStart += ANGLE_SWEEP;
                    }
                }
            } else {
                // otherwise, draw collapsed circle
                canvas.drawArc(mCenterRect, ANGLE_START, ANGLE_360, true, mPaint);
            }

            // 3 - draw center button icon, always over the menu
            drawCenterText(canvas, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All rects are measured from getHeight(), so they must be rebuilt whenever the size
        // changes.
        super.onSizeChanged(w, h, oldw, oldh);

        // get menu rect
        mOriginalMenuRect = getRadialMenuRect(false);
        // distances from the menu rect center to its edges
        mOrigDiffLeft = mOriginalMenuRect.centerX() - mOriginalMenuRect.left;
        mOrigDiffTop = mOriginalMenuRect.top - mOriginalMenuRect.centerY();
        mOrigDiffRight = mOriginalMenuRect.right - mOriginalMenuRect.centerX();
        mOrigDiffBottom = mOriginalMenuRect.bottom - mOriginalMenuRect.centerY();

        // get center button rect
        mOriginalCenterRect = getRadialMenuRect(true);
        // distances between the center button rect and the menu rect edges
        mOrigDiffCenterLeft = mOriginalCenterRect.left - mOriginalMenuRect.left;
        mOrigDiffCenterTop = mOriginalCenterRect.top - mOriginalMenuRect.top;
        mOrigDiffCenterRight = mOriginalMenuRect.right - mOriginalCenterRect.right;
        mOrigDiffCenterBottom = mOriginalMenuRect.bottom - mOriginalCenterRect.bottom;

        // dynamic rectangle - center button is always initialized
        mCenterRect.left = mOriginalCenterRect.left;
        mCenterRect.top = mOriginalCenterRect.top;
        mCenterRect.right = mOriginalCenterRect.right;
        mCenterRect.bottom = mOriginalCenterRect.bottom;
        // dynamic rectangle - expanded menu - is initialized only if menu is visible
        if (mIsMenuVisible && !mIsAnimating) {
            mMenuRect.left = mOriginalMenuRect.left;
            mMenuRect.top = mOriginalMenuRect.top;
            mMenuRect.right = mOriginalMenuRect.right;
            mMenuRect.bottom = mOriginalMenuRect.bottom;
            invalidate();
        }
    }

    private float mOrigDiffLeft;
    private float mOrigDiffTop;
    private float mOrigDiffRight;
    private float mOrigDiffBottom;
    private float mOrigDiffCenterLeft;
    private float mOrigDiffCenterTop;
    private float mOrigDiffCenterRight;
    private float mOrigDiffCenterBottom;

    // ------------------------------------------------------------------------------------------ //
    // anim

    public void hideMenuWithAnimation() {
        if (mIsMenuVisible) {
            // simulate a tap on the center button
            final long downTime = SystemClock.uptimeMillis();
            final long eventTime = SystemClock.uptimeMillis() + 20;
            // The 10 px offset keeps the point inside the button rect only while the button is
            // wider than 10 px.
            final float x = mOriginalCenterRect.left + 10;
            final float y = mOriginalCenterRect.top + 10;
            final int metaState = 0;
            dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, metaState));
            dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, metaState));
        }
    }

    // not animatable change
    public void hideMenu() {
        if (mIsMenuVisible) {
            mIsMenuVisible = false;
            invalidate();
        }
    }

    // ------------------------------------------------------------------------------------------ //
    // Listeners

    public static final int SLOP = 50; // additional allowance for onTouch clicks

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // ignore touches while disabled or animating
        if (!isEnabled() || mIsAnimating) {
            return super.onTouchEvent(event);
        }

        final int X = (int) event.getX();
        final int Y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // null menu item
                mTempMenuItem = null;
                mIsMenuTogglePressed = false;
                // if click has been done on pin (center drawable view), we indicate that we've clicked the button
                if (mOriginalCenterRect.contains(X, Y)) {
                    // track click
                    mIsMenuTogglePressed = true;
                    result = true;
                    break;
                }
                // check whether any menu item is clicked
                if (mIsMenuVisible && mMenuItems.size() > 0) {
                    for (CircularMenuItem menuItem : mMenuItems.values()) {
                        if (isMenuItemClicked(menuItem.getBounds(), X, Y)) {
                            mTempMenuItem = menuItem;
                            // indicate that we've clicked menu item
                            mIsMenuItemPressed = true;
                            result = true;
                            break;
                        }
                    }
                }
                // otherwise we do nothing
                break;
            case MotionEvent.ACTION_UP:
                // if menu button has been clicked, we run toggle animation
                if (mIsMenuTogglePressed && mOriginalCenterRect.contains(X, Y)) {
                    // end click tracking
                    mIsMenuTogglePressed = false;
                    // The flag flips before start(), because the update listener reads it to
                    // decide between opening and closing.
                    mIsMenuVisible = !mIsMenuVisible;
                    mRevealAnim.start();
                }
                // if menu item has been clicked, callback is called
                if (mIsMenuItemPressed && mTempMenuItem != null) {
                    // we should track click not only within the drawable's bounds,
                    // but within the additionally expanded rect
                    if (isMenuItemClicked(mTempMenuItem.getBounds(), X, Y)) {
                        CircularMenuItem.OnCircularMenuPressed callback = mTempMenuItem.getCallback();
                        if (callback != null) {
                            // trigger click callback
                            callback.onMenuItemPressed();
                        }
                        // reset click tracking
                        mIsMenuItemPressed = false;
                        // redraw our clicked icon - we pressed on it indeed
                        invalidate();
                    }
                }
        }

        return result;
    }

    /**
     * Method adds completely prepared menu item
     *
     * @param idTag    - menu element identifier tag
     * @param menuItem - menu item itself
     */
    public void addMenuItem(String idTag, CircularMenuItem menuItem) {
        // put it in a row
        mMenuItems.put(idTag, menuItem);
        // trigger draw
        invalidate();
    }

    private AnimatableRectF getRadialMenuRect(boolean isCenterButton) {
        // The horizontal center of both circles is half the radius from the left edge. Values are
        // truncated to int, so a radius of 100 gives a button half-width of 33.
        mPaddingRight = mMenuRadius / 2;
        int left;
        int right;
        int top;
        int bottom;
        if (isCenterButton) {
            left = (int) (mPaddingRight - (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR));
            right = (int) (mPaddingRight + (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR));
            top = getHeight()
                    - (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR) * 2
                    - mPaddingBottom;
            bottom = getHeight() - mPaddingBottom;
        } else {
            // The menu circle extends below and to the left of the view. Only the part that falls
            // inside the view is visible.
            left = (int) (mPaddingRight - (int) mMenuRadius);
            right = (int) (mPaddingRight + (int) mMenuRadius);
            top = getHeight()
                    - (int) mMenuRadius
                    - (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR) - mPaddingBottom;
            bottom = getHeight()
                    + (int) mMenuRadius
                    - (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR) - mPaddingBottom;
        }

        // point to which all menu elements are directed
        mViewAnchorPoints = new Point((int) mPaddingRight,
                getHeight()
                        - (int) (mMenuRadius / OPEN_BUTTON_SCALE_FACTOR)
                        - mPaddingBottom);

        return new AnimatableRectF(new Rect(left, top, right, bottom));
    }

    /**
     * Method draws center menu bitmap
     *
     * @param canvas       - canvas
     * @param centerPaint- center paint for drawables
     */
    private void drawCenterText(Canvas canvas, Paint centerPaint) {
        // center button bitmap
        Bitmap bmpCenter = DrawableUtils.getBitmap(getContext(), R.drawable.ic_menu);

        // The bitmap is centered on the anchor point so it sits in the middle of the button
        // circle.
        canvas.drawBitmap(bmpCenter,
                mPaddingRight - bmpCenter.getWidth() / 2,
                getHeight() - (int)(mMenuRadius/OPEN_BUTTON_SCALE_FACTOR)
                        - bmpCenter.getHeight() / 2
                        - mPaddingBottom,
                centerPaint);
    }

    /**
     * Method checker for clicks within the menu item field. If we click within the additionally
     * expanded (calculated with slop) bounds, we get true as output
     *
     * @param source - source rect of menu item's drawable
     * @param eventX - clicked x
     * @param eventY - clicked y
     * @return * true - if user clicked on expanded field (sources' bounds +- SLOP)
     * <p></p>
     * * false - if user clicked outside the expanded source's field
     */
    public boolean isMenuItemClicked(RectF source, int eventX, int eventY) {
        mExtendedRect = new RectF(
                source.left - SLOP,
                source.top - SLOP,
                source.right + SLOP,
                source.bottom + SLOP
        );
        // RectF.contains includes the left and top edges but not the right and bottom.
        return mExtendedRect.contains(eventX, eventY);
    }

    // ------------------------------------------------------------------------------------------ //
    // save/restore state

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // These fields are written to the parcel in declaration order. The rects are not saved
        // because onSizeChanged rebuilds them.
        ss.isMenuTogglePressed = this.mIsMenuTogglePressed;
        ss.isMenuVisible = this.mIsMenuVisible;
        ss.isMenuItemPressed = this.mIsMenuItemPressed;
        ss.isAnimating = this.mIsAnimating;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.mIsMenuTogglePressed = ss.isMenuTogglePressed;
        this.mIsMenuVisible = ss.isMenuVisible;
        this.mIsMenuItemPressed = ss.isMenuItemPressed;
        // no animation runs after a restore, so touches must not stay blocked
        this.mIsAnimating = false;
    }

    static class SavedState extends BaseSavedState {
        boolean isMenuTogglePressed;
        boolean isMenuVisible;
        boolean isMenuItemPressed;
        boolean isAnimating;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read order must match the write order in writeToParcel exactly.
            this.isMenuTogglePressed = in.readByte() != 0;
            this.isMenuVisible = in.readByte() != 0;
            this.isMenuItemPressed = in.readByte() != 0;
            this.isAnimating = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (isMenuTogglePressed ? 1 : 0));
            out.writeByte((byte) (isMenuVisible ? 1 : 0));
            out.writeByte((byte) (isMenuItemPressed ? 1 : 0));
            out.writeByte((byte) (isAnimating ? 1 : 0));
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * RectF is Parcelable but this subclass defines no CREATOR, so the lint check is suppressed.
     */
    @SuppressLint("ParcelCreator")
    public class AnimatableRectF extends RectF {
        // RectF with setters for its bounds, so they can be changed step by step during animation

        public AnimatableRectF() {
        }

        public AnimatableRectF(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        public AnimatableRectF(RectF r) {
            super(r);
        }

        public AnimatableRectF(android.graphics.Rect r) {
            super(r);
        }

        public void setTop(float top) {
            this.top = top;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public void setLeft(float left) {
            this.left = left;
        }
    }
}
