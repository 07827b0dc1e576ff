/*
 * Binds a list of magazine issues to a RecyclerView whose row kinds follow from position alone: a
 * header cover, an optional banner row and grid cells, all reading mData through getDataIndex.
 * setData swaps the list and redraws everything, while setBannerLoaded stores the banner image URL
 * and rebinds only the banner row. Covers load through Glide with a placeholder, and clicks go
 * back to the caller through the two listener interfaces.
 */
package com.jaltetix.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.utils.DateUtils;

import java.util.List;

/**
 * Issues of a set: position 0 is a header with the selected issue (data[0]); position 1 is the
 * banner when a banner listener is given; the grid cells after them show data[1..]. Clicks on a
 * cell report its index in the data list.
 */
public class IssuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_ITEM = 2;

    private final OnItemClickListener mItemClickListener;
    /**
     * Null means no banner row at all: hasBanner depends only on this listener, not on whether a
     * URL has arrived.
     */
    private final OnBannerClickListener mBannerClickListener;
    private List<Magazine> mData;
    private String mBannerUrl;

    public IssuesAdapter(OnItemClickListener itemClickListener, @Nullable OnBannerClickListener bannerClickListener) {
        mItemClickListener = itemClickListener;
        mBannerClickListener = bannerClickListener;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setData(List<Magazine> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setBannerLoaded(String bannerUrl) {
        mBannerUrl = bannerUrl;
        // Row 1 exists only when the list is non-empty, since getItemCount is 0 for null or empty
        // data. Otherwise the stored URL is used at the next bind.
        if (hasBanner() && getItemCount() > 1) {
            notifyItemChanged(1);
        }
    }

    /** Whether the row at this position is a grid cell (not the header or the banner). */
    public boolean isContentItem(int position) {
        return getItemViewType(position) == TYPE_ITEM;
    }

    private boolean hasBanner() {
        return mBannerClickListener != null;
    }

    /** The index in the data list shown at this adapter position. */
    private int getDataIndex(int position) {
        // Example with a banner and five issues: position 0 maps to index 0, position 2 to index 1
        // and position 5 to index 4, while position 1 is the banner and never reaches this.
        // Without a banner the position is the index.
        return hasBanner() && position > 0 ? position - 1 : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        if (position == 1 && hasBanner()) return TYPE_BANNER;
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Null or empty data shows no rows at all, not even the header or the banner.
        if (mData == null || mData.isEmpty()) return 0;
        // The header takes data[0], so the rows are the list itself plus one for the banner: five
        // issues give six rows.
        return mData.size() + (hasBanner() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = new CoverViewHolder(inflater.inflate(R.layout.issue_header_layout, parent, false));
            // The header reuses the issue header layout with only its cover image left visible.
            holder.itemView.findViewById(R.id.layout_magazine_info).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.layout_button).setVisibility(View.GONE);
            ((CoverViewHolder) holder).mImage.setOnClickListener(v -> mItemClickListener.onHeaderClick());
        } else if (viewType == TYPE_BANNER) {
            holder = new BannerViewHolder(inflater.inflate(R.layout.issues_banner_item, parent, false));
            holder.itemView.setOnClickListener(v -> mBannerClickListener.onBannerClicked());
        } else {
            holder = new CoverViewHolder(inflater.inflate(R.layout.explore_magazine_item, parent, false));
            ((CoverViewHolder) holder).mImage.setOnClickListener(v -> {
                // The position is read at click time, not bind time, because rows shift when data
                // changes. NO_POSITION means the row is being removed or awaits a layout, so the
                // click is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(getDataIndex(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerViewHolder) {
            if (mBannerUrl == null) return;
            Glide.with(JaltetixApplication.getContext(), 1)
                    .load(mBannerUrl)
                    .into(((BannerViewHolder) holder).mBanner);
            return;
        }
        CoverViewHolder coverHolder = (CoverViewHolder) holder;
        // The header and the grid cells both reach here as CoverViewHolder; the header at position
        // 0 reads data[0].
        Magazine magazine = mData.get(getDataIndex(position));
        Glide.with(JaltetixApplication.getContext(), 1)
                .load(magazine.getFirstPageMr())
                .placeholder(R.drawable.placeholder)
                .into(coverHolder.mImage);
        // findViewById returns null when the inflated layout has no R.id.tv_date, so the date is
        // set only where that view exists.
        if (coverHolder.mDate != null) {
            coverHolder.mDate.setText(DateUtils.featuredFormatDate(magazine.getDate()));
        }
    }

    static class CoverViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mDate;

        CoverViewHolder(View view) {
            super(view);
            mImage = (ImageView) view.findViewById(R.id.view_image);
            mDate = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mBanner;

        BannerViewHolder(View view) {
            super(view);
            mBanner = (ImageView) view.findViewById(R.id.iv_banner);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onHeaderClick();
    }

    public interface OnBannerClickListener {
        void onBannerClicked();
    }
}
