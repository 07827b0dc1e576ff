/*
 * Reserves a gap before every item except the first, in the list's direction, and draws the
 * divider drawable into that gap, sized to the drawable's intrinsic height or width.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable between the rows of a vertical list (orientation 1), or between the
 * columns of a horizontal one (orientation 0).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int divider) {
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first adapter item gets no gap, so dividers fall only between items and none appears
        // before the first.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == VERTICAL) {
            outRect.set(0, mDivider.getIntrinsicHeight(), 0, 0);
        } else {
            outRect.set(mDivider.getIntrinsicWidth(), 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // GONE children take no space, and the first item has no gap to draw in.
            if (parent.getChildAdapterPosition(child) == 0 || child.getVisibility() == View.GONE) continue;
            if (mOrientation == VERTICAL) {
                int bottom = child.getTop();
                // The divider fills the gap above the child: with a 2 px divider and a child top
                // at 100, it spans 98 to 100, across the list width inside its padding.
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = child.getLeft();
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(canvas);
        }
    }
}
