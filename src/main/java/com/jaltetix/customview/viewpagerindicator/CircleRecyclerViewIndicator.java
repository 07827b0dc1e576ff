/*
 * Draws one circle per item in a row or column, with the circle at mCurrentItem filled. getCount
 * picks the number: a value set by setCount if it is non-negative, otherwise the attached
 * RecyclerView's adapter count, otherwise 0. onMeasure sizes the view to fit the circles plus
 * padding. onDraw centres the circles in the padded area. The view does not listen to the
 * RecyclerView, so callers must call setCurrentItem and notifyDataSetChanged when the position or
 * the data change.
 */
package com.jaltetix.customview.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One circle per item of a RecyclerView (or per the count set), in a row or a column, the current
 * item's circle filled.
 */
public class CircleRecyclerViewIndicator extends View {

    /**
     * RADIUS_DP and GAP_DP are in dp; the constructor scales them to px.
     */
    private static final int RADIUS_DP = 4;
    private static final int GAP_DP = 8;

    private RecyclerView mRecyclerView;
    private int mOrientation = LinearLayout.HORIZONTAL;
    /**
     * -1 means "follow the adapter"; setCount(-1) switches back to that.
     */
    private int mCount = -1;
    /**
     * A value outside 0..count-1 leaves every circle unfilled.
     */
    private int mCurrentItem;
    private final float mRadius;
    private final float mGap;
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleRecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public CircleRecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mGap = GAP_DP * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFFFFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // The outline is 1 dp thick: 2 px at density 2.
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(0xFFDDDDDD);
    }

    /** The circles follow the item count of this view's adapter until setCount is called. */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        invalidate();
    }

    /** LinearLayout.HORIZONTAL or LinearLayout.VERTICAL. */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
        requestLayout();
        invalidate();
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        mCurrentItem = item;
        invalidate();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public int getCount() {
        if (mCount >= 0) return mCount;
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            return mRecyclerView.getAdapter().getItemCount();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // At density 2 (radius 8, gap 16), 3 items give 48 + 32 = 80 px. With 0 items the gap term
        // is clamped, so the length is 0.
        int length = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mGap);
        // The stroke width is added so the half of the stroke outside the radius still fits; at
        // density 2 this gives ceil(16 + 2) = 18.
        int thickness = (int) Math.ceil(2 * mRadius + mStrokePaint.getStrokeWidth());
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        int width = (horizontal ? length : thickness) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? thickness : length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // With no items nothing is drawn, which also avoids a negative length below.
        if (count == 0) return;
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        float length = count * 2 * mRadius + (count - 1) * mGap;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Centre of the first circle. Horizontal, width 80, no padding: centerX 40, length 80,
        // start 40 - 40 + 8 = 8.
        float start = (horizontal ? centerX : centerY) - length / 2 + mRadius;
        for (int i = 0; i < count; i++) {
            // Centres are one diameter plus one gap apart: 8, 40, 72 in that example.
            float along = start + i * (2 * mRadius + mGap);
            float x = horizontal ? along : centerX;
            float y = horizontal ? centerY : along;
            // The fill is drawn before the outline, so the outline stays on top.
            if (i == mCurrentItem) {
                canvas.drawCircle(x, y, mRadius, mFillPaint);
            }
            canvas.drawCircle(x, y, mRadius, mStrokePaint);
        }
    }
}
