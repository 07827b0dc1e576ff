/*
 * Shows a list of Magazine objects as a grid of cover images with titles, and shows any null entry
 * in the list as a progress footer instead. getItemViewType picks the row type from whether the
 * entry is null, and onCreateViewHolder inflates the matching layout. onBindViewHolder sizes each
 * cover from the width given to setItemDimen and loads its image with Glide. Call setItemDimen and
 * setOnItemClickListener before rows are created, because binding reads the stored size and each
 * holder copies the listener when it is built.
 */
package com.jaltetix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Magazine} and makes a call to the
 * specified {@link OnItemClickListener}.
 */
public class MagazineGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int TYPE_FOOTER = 2;
    private final static int TYPE_ITEM = 1;
    private List<Magazine> mMagazines;
    /**
     * Cover width in pixels applied to every bound image; it stays zero until setItemDimen is
     * called.
     */
    private int mInitialItemWidth;
    private int mInitialItemHeight;
    private OnItemClickListener mItemClickListener;

    public MagazineGridAdapter() {
    }

    /**
     * Stores the cover width and derives a 3:4 width-to-height cover. For example, a width of 300
     * gives a height of (4 * 300) / 3.0 = 400, truncated to an int.
     */
    public void setItemDimen(int itemWidth) {
        mInitialItemWidth = itemWidth;
        mInitialItemHeight = (int) ((4 * mInitialItemWidth) / 3.0F);
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a footer only when the list exists, the position is inside it and its
        // entry is null. Every other position is an item, including every position when the list
        // is null.
        boolean isPositionFooter = mMagazines != null
                && position < mMagazines.size()
                && mMagazines.get(position) == null
                && mMagazines.get(position) == null;
        return isPositionFooter ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM gets the footer layout.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.explore_magazine_item, parent, false);
            // The holder keeps the listener set at this moment, so a listener set later reaches
            // only holders created after that.
            holder = new MagazineViewHolder(view, mItemClickListener);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have nothing to bind; only magazine rows are filled.
        if (holder instanceof MagazineViewHolder) {

            MagazineViewHolder magazineHolder = (MagazineViewHolder) holder;

            String imageUrl = mMagazines.get(position).getFirstPageMr();

            String title = mMagazines.get(position).getTitle();

            // The cast needs the image's layout params to be LinearLayout params, otherwise it
            // throws ClassCastException. The params are changed in place, so every cover gets the
            // size from setItemDimen whatever the image's own size.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) magazineHolder.mViewImage.getLayoutParams();
            layoutParams.width = mInitialItemWidth;
            layoutParams.height = mInitialItemHeight;
            // The load runs through the application context, and the placeholder stays visible
            // until the image arrives.
            Glide.with(JaltetixApplication.getContext(), 1)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(magazineHolder.mViewImage);
            magazineHolder.mTvTitle.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        // Null footer entries count as rows, so a trailing null adds one to the count.
        return mMagazines == null ? 0 : mMagazines.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list object itself, so the caller's later changes to it show up on the
     * next notify.
     */
    public void setData(List<Magazine> data) {
        mMagazines = data;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's list, creating that list on first use; a null argument
     * empties it. If setData stored a caller's list earlier, that same list object is cleared and
     * refilled here.
     */
    public void setMagazines(List<Magazine> magazines) {
        if (mMagazines == null) {
            mMagazines = new ArrayList<>();
        }

        if (magazines != null) {
            mMagazines.clear();
            mMagazines.addAll(magazines);
        } else {
            mMagazines.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     */
    public static class MagazineViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private final ImageView mViewImage;
        private final TextView mTvTitle;
        private final OnItemClickListener mItemClickListener;

        public MagazineViewHolder(View view, OnItemClickListener itemClickListener) {
            super(view);
            mItemClickListener = itemClickListener;
            mViewImage = (ImageView) view.findViewById(R.id.view_image);
            mTvTitle = (TextView) view.findViewById(R.id.tv_date);
            // Only the cover image takes clicks; the title does not.
            mViewImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition gives the row's current position, and it can be
                // RecyclerView.NO_POSITION while the adapter updates. The listener receives it as
                // is.
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View footerView) {
            super(footerView);
        }
    }

    /**
     * Callback for cover taps, given the adapter position and the tapped view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
