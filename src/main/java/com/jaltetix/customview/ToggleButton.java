/*
 * Draws an on/off switch from one float, mPosition, which runs from 0 to 1 and sets both the track
 * colour and the knob's place. Every state change goes through setState. setState first cancels
 * any running animation, then either animates mPosition from where it is to the new end or sets it
 * at once. A tap reaches toggle through the click listener, and the listener hears the new state
 * only after setState has stored it. onDraw only reads mPosition and the size, so redrawing never
 * changes state.
 */
package com.jaltetix.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a knob at its left (off) or right (on) end. A tap flips
 * it and tells the OnToggleChanged listener; setting the state by code does not.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;
    private static final int KNOB_COLOR = 0xFFFFFFFF;
    /**
     * Default size in dp, turned into px in onMeasure.
     */
    private static final int WIDTH_DP = 50;
    private static final int HEIGHT_DP = 30;
    /**
     * Animation length in milliseconds.
     */
    private static final int ANIMATION_DURATION = 200;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    /**
     * Set at once in setState, before any animation ends, so isToggleOn gives the target state,
     * not where the knob is drawn.
     */
    private boolean mToggleOn;
    /**
     * Only stored and returned; nothing in this view reads it.
     */
    private int mIndex;
    private OnToggleChanged mListener;
    /** 0 with the knob at the off end, 1 at the on end. */
    private float mPosition;
    private ValueAnimator mAnimator;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every tap on the view goes to toggle, which both flips the state and notifies the
        // listener.
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    /** The position of this button in its list. */
    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isToggleOn() {
        return mToggleOn;
    }

    /**
     * Without an argument the change is animated, if the view is shown.
     */
    public void setToggleOn() {
        setToggleOn(true);
    }

    public void setToggleOff() {
        setToggleOff(true);
    }

    public void setToggleOn(boolean animate) {
        setState(true, animate);
    }

    public void setToggleOff(boolean animate) {
        setState(false, animate);
    }

    private void toggle() {
        // Stores the new state before the listener runs, so isToggleOn inside onToggle already
        // returns the new value.
        setState(!mToggleOn, true);
        if (mListener != null) {
            mListener.onToggle(mToggleOn);
        }
    }

    private void setState(boolean on, boolean animate) {
        mToggleOn = on;
        // Without this, an older animator would keep writing mPosition and fight the new one.
        if (mAnimator != null) mAnimator.cancel();
        float target = on ? 1f : 0f;
        // A view that is not shown jumps straight to the end, so it is already right when it
        // appears.
        if (animate && isShown()) {
            // Starts from the current mPosition, not from 0 or 1. A flip at 0.4 back toward 0 runs
            // the full 200 ms over the shorter distance.
            mAnimator = ValueAnimator.ofFloat(mPosition, target).setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(animation -> {
                mPosition = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50x30 dp, which is 100x60 px at density 2. resolveSize uses the parent's size
        // for EXACTLY and the smaller of the two for AT_MOST.
        setMeasuredDimension(resolveSize((int) (WIDTH_DP * density), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A radius of half the height makes both track ends semicircles.
        float radius = height / 2;
        mPaint.setColor(blend(OFF_COLOR, ON_COLOR, mPosition));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The knob is smaller than the track by this inset: at height 60, inset 4 gives a knob
        // radius of 26.
        float inset = height / 15;
        // The knob centre moves from radius to width minus radius. At width 100, height 60 and
        // mPosition 0.5: 30 + 40 × 0.5 = 50.
        float centerX = radius + (width - height) * mPosition;
        mPaint.setColor(KNOB_COLOR);
        canvas.drawCircle(centerX, radius, radius - inset, mPaint);
    }

    /**
     * Blends each of the four 8-bit channels of the ARGB ints on its own. Ratio 0 gives from,
     * ratio 1 gives to. At 0.5, a channel going from 0 to 255 gets 127, because the cast
     * truncates.
     */
    private static int blend(int from, int to, float ratio) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            result |= ((int) (a + (b - a) * ratio) & 0xFF) << shift;
        }
        return result;
    }
}
