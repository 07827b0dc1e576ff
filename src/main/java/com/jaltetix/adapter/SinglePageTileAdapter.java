/*
 * Supplies a list-style view with image tiles for one page. The tile count comes from the URL
 * list, and each tile's bitmap comes from a map keyed by position. setItemSizes should run before
 * tiles are drawn, because getView sizes every tile from those values, while addUrls replaces the
 * URL list and triggers a redraw. getView reuses a recycled view's holder through its tag and sets
 * a bitmap only when the map holds one for that position.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.interfaces.PageImageLoadListener;

import java.util.ArrayList;
import java.util.TreeMap;

public class SinglePageTileAdapter extends ArrayAdapter<Bitmap> {

    private ArrayList<Integer> mVisibleItems = new ArrayList<>();
    private int mItemWidth;
    private int mItemHeight;
    /**
     * Height of the bottom tile, used only when there are at least two tiles.
     */
    private int mLastItemHeight;
    ArrayList<String> mUrls = new ArrayList<>();
    private PageImageLoadListener pageImageLoadListener;
    /**
     * Keyed by tile position, the same index that getView uses for mUrls.
     */
    TreeMap<Integer, Bitmap> mBitmaps = new TreeMap<>();
    private int mPagePosition;

    public SinglePageTileAdapter(Context context, int resource) {
        super(context, R.layout.single_block_layout);
        mBitmaps.clear();
    }

    public void setItemSizes(int itemWidth, int itemHeight, int lastItemHeight) {
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mLastItemHeight = lastItemHeight;
    }

    public void setPagePosition(int pagePosition) {
        this.mPagePosition = pagePosition;
    }

    /**
     * Copies into the existing list, so later changes to value do not reach the adapter;
     * notifyDataSetChanged then makes the view call getCount and getView again.
     */
    public void addUrls(ArrayList<String> value) {
        mUrls.clear();
        mUrls.addAll(value);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Overrides ArrayAdapter's own count, so the tile count follows mUrls, not the adapter's
        // object list.
        return mUrls.size();
    }

    /**
     * Copies the given list and, unlike addUrls, does not trigger a redraw.
     */
    public void setVisibleItems(ArrayList<Integer> visibleitems) {
        mVisibleItems.clear();
        mVisibleItems.addAll(visibleitems);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reporting false here makes list views ask isEnabled per position, and every position
        // answers true.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // A holder is made once per inflated view and stored in its tag, so reused views skip the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) JaltetixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.single_block_layout, parent, false);
            holder = new ViewHolder();

            holder.ivBlock = (ImageView) view.findViewById(R.id.iv_block);
            holder.progressNextBlock = (ProgressBar) view.findViewById(R.id.progress_next_block);
            holder.layoutProgress = (LinearLayout) view.findViewById(R.id.layout_progress);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.ivBlock.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.layoutProgress.setVisibility(View.GONE);
        // With one URL the only tile keeps the normal height; with three URLs, position 2 gets
        // mLastItemHeight.
        if (mUrls.size() > 1 && position == mUrls.size() - 1) {
            holder.ivBlock.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mLastItemHeight));
        } else {
            holder.ivBlock.setLayoutParams(new FrameLayout.LayoutParams(mItemWidth, mItemHeight));
        }
        // Positions with no stored bitmap are returned without setting an image.
        if (mBitmaps.get(position) != null) {
            holder.ivBlock.setImageBitmap(mBitmaps.get(position));
        }
        return view;

    }

    public void addImageLoadListener(PageImageLoadListener listener) {
        pageImageLoadListener = listener;
    }

    /**
     * Caches the child views of one inflated tile between getView calls.
     */
    static class ViewHolder {

        ImageView ivBlock;
        ImageView ivLibraryBackground;
        ProgressBar progressNextBlock;
        LinearLayout layoutProgress;
    }
}
