/*
 * Positions children absolutely. onMeasure measures every child against this view's specs, then
 * sizes the layout to the furthest right and bottom edge that any visible child reaches. onLayout
 * then places each visible child at its x and y offset with its measured size. Children marked
 * GONE take no space and are not placed. The layout-params hooks convert foreign params into the
 * nested LayoutParams, whose x and y default to 0, so the casts in measure and layout hold.
 */
package com.jaltetix.qozix.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places each child at the x and y of its LayoutParams, with its measured size.
 */
public class FixedLayout extends ViewGroup {

    public FixedLayout(Context context) {
        super(context);
    }

    public FixedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring first gives the measured sizes that the loop below adds to each offset.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Example: a child at x 40 that is measured 100 wide needs width 140; the largest
                // such extent becomes the content width.
                width = Math.max(width, lp.x + child.getMeasuredWidth());
                height = Math.max(height, lp.y + child.getMeasuredHeight());
            }
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize applies the parent's spec: EXACTLY wins, AT_MOST caps the content size, and
        // UNSPECIFIED keeps it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Offsets are relative to this view, so the l, t, r and b arguments are not
                // needed.
                child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params keep width and height but start with x and y at 0.
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public int x = 0;
        public int y = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int left, int top) {
            super(width, height);
            x = left;
            y = top;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
