/*
 * Gives every RecyclerView item an equal margin on all four sides, read once in px from a
 * dimension resource.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltetix.R;

/**
 * Puts the same margin on every side of every item, R.dimen.redesign_recycle_margin unless given.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public MarginDecoration(Context context) {
        this(context, R.dimen.redesign_recycle_margin);
    }

    public MarginDecoration(Context context, @DimenRes int marginRes) {
        mMargin = context.getResources().getDimensionPixelSize(marginRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add their own margin, so they sit two margins apart while the list
        // edges get one.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
