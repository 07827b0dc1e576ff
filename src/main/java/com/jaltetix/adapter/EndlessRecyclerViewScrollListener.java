package com.jaltetix.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list is scrolled to within a few rows of its end. It asks once
 * per item count: not again until items have been added.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD_ROWS = 5;

    private final LinearLayoutManager mLayoutManager;
    private int mRequestedAtCount;
    private int mCurrentPage;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        if (totalItemCount == 0) {
            // An emptied list starts again from the first page.
            mRequestedAtCount = 0;
            mCurrentPage = 0;
            return;
        }
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        int threshold = VISIBLE_THRESHOLD_ROWS * (mLayoutManager instanceof GridLayoutManager ? ((GridLayoutManager) mLayoutManager).getSpanCount() : 1);
        if (totalItemCount > mRequestedAtCount && lastVisibleItemPosition + threshold >= totalItemCount) {
            mRequestedAtCount = totalItemCount;
            mCurrentPage++;
            onLoadMore(mCurrentPage, totalItemCount, view);
        }
    }

    /**
     * @param page            the number of the page asked for, from 1
     * @param totalItemsCount the number of items in the list
     */
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
