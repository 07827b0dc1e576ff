/*
 * Feeds a RecyclerView with magazine page thumbnails. The first and last items show one page each,
 * and in a double spread every item between them shows two facing pages. Setters supply the layout
 * type, magazine id and timestamp, page size, column count and optional preview page positions.
 * setLayoutType must run before setItemSize and before binding, because both read layoutType.
 * setItemSize derives the thumbnail size, and the bind methods apply that size to each holder,
 * work out page indices, set labels and tags, and load images through Glide. Holders report clicks
 * to the listener with the adapter position, while the clicked view's tag carries the page index
 * set during binding.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.UrlParserUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NumberedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Pixel margin on each side of a thumbnail, so initScaleBmpSize subtracts it twice per column.
     */
    private final int mItemPadding;
    private OnItemClickListener mItemClickListener;

    private int displayWidth;
    private boolean isMagazineDoubleSpread = false;
    /**
     * Becomes true once a non-null preview list arrives and is never reset. While it is true,
     * labels and images take page numbers from previewPagePositions.
     */
    private boolean isPreview;

    private static final int VIEW_TYPE_SINGLE = 0;
    private static final int VIEW_TYPE_DOUBLE = 1;
    /**
     * Item count fixed at construction, which both getItemViewType and the bind methods use to
     * find the last item.
     */
    private int mCount;
    private String layoutType;
    private String magazineId;
    private long lastModified;
    private int scaleBmpWidth;
    private int scaleBmpHeight;
    private int magazineWidth;
    private int magazineHeight;
    /**
     * After setItemSize in a double spread, this holds twice the requested count, because
     * initScaleBmpSize doubles it in place.
     */
    private int columnCount;
    /**
     * Adapter position that shows the selection marker; it defaults to 0 until set.
     */
    private int selectedPos;

    private final String mCoverString;
    private final String mBackString;
    private final String mHyphen2xPlaceholder;
    /**
     * Indexed by the page index computed during binding; each entry is a zero-based page number
     * that is shown plus one.
     */
    private List<Integer> previewPagePositions;

    public NumberedAdapter(Context c, int count) {
        mCount = count;
        displayWidth = DeviceMetricsUtils.getDisplayWidth();
        mCoverString = c.getResources().getString(R.string.magazine_cover);
        mBackString = c.getResources().getString(R.string.magazine_back);
        mHyphen2xPlaceholder = c.getResources().getString(R.string.placeholder_hyphenX2);
        mItemPadding = c.getResources().getDimensionPixelSize(R.dimen.redesign_thumbnail_margin);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    private void initScaleBmpSize() {
        int itemWidth;
        int itemHeight;

        // Padding is charged per requested column before the doubling below; for example, 1080 px
        // across 3 columns with 10 px padding leaves 1020 px.
        int viewWidth = displayWidth - columnCount * 2 * mItemPadding;
        // In a double spread every column holds two pages
        if (layoutType.equals(JaltetixConsts.DOUBLE_SPREAD)) {
            columnCount = 2 * columnCount;
        }
        // Continuing the example, a double spread gives 6 slots of 170 px at height 226 (170 * 4 /
        // 3 truncated), and a single spread gives 340 by 453.
        itemWidth = viewWidth / columnCount;
        itemHeight = (int) (itemWidth * 4 / 3.0F);
        // The size is computed only while either dimension is still zero, so after the first
        // nonzero result later calls keep it.
        if (scaleBmpHeight == 0 || scaleBmpWidth == 0) {
            MagazineSize magazineSize = MagazineUtils.getMagazineOptimalSize(itemWidth,
                itemHeight, magazineWidth, magazineHeight, true);
            scaleBmpWidth = magazineSize.getMagazineWidth();
            scaleBmpHeight = magazineSize.getMagazineHeight();
        }
    }

    public void setItemSize(int columnCount) {
        this.columnCount = columnCount;
        initScaleBmpSize();
    }

    public void setMagazineInfo(String magazineId, long lastModified) {
        this.magazineId = magazineId;
        this.lastModified = lastModified;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
        isMagazineDoubleSpread = !layoutType.equals(JaltetixConsts.SINGLE_SPREAD);
    }

    public void setMagazineSize(int magazineWidth, int magazineHeight) {
        this.magazineWidth = magazineWidth;
        this.magazineHeight = magazineHeight;
    }

    /**
     * Appends to any earlier list rather than replacing it; a null argument is ignored and leaves
     * preview mode unchanged.
     */
    public void setPreviewPagePositions(List<Integer> pagePositions) {
        if (pagePositions != null) {
            if (previewPagePositions == null) {
                previewPagePositions = new ArrayList<>();
            }
            previewPagePositions.addAll(pagePositions);
            isPreview = true;
        }
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items in a double spread, positions 0 and 4 are single and 1 to 3 are double; in
        // a single spread every position is single.
        return position == 0 || position == mCount - 1 || layoutType.equals(JaltetixConsts.SINGLE_SPREAD) ? VIEW_TYPE_SINGLE : VIEW_TYPE_DOUBLE;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_SINGLE:
                View viewSingle = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_page_layout, parent, false);
                // The holder keeps the listener set at this moment, so a later
                // setItemClickListener reaches only holders created after it.
                viewHolder = new ViewHolderSingle(viewSingle, mItemClickListener);
                break;
            case VIEW_TYPE_DOUBLE:
                View viewDouble = LayoutInflater.from(parent.getContext()).inflate(R.layout.double_page_layout, parent, false);
                viewHolder = new ViewHolderDouble(viewDouble, mItemClickListener);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, which relies on onCreateViewHolder having
        // built the matching holder class for that same type.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_SINGLE:
                bindSingle(holder, position);
                break;
            case VIEW_TYPE_DOUBLE:
                bindDouble(holder, position);
                break;
        }
    }

    private void bindSingle(RecyclerView.ViewHolder holder, int position) {
        int previewPos = 0;
        // Page index of this slot: 0 for the cover, the position itself for a middle page, and 2 *
        // position - 1 for the back of a double spread.
        int pos = position;
        ViewHolderSingle viewHolderSingle = (ViewHolderSingle) holder;
        // Gives every recycled holder the thumbnail and marker size cached by initScaleBmpSize.
        setSingleLayoutParams(viewHolderSingle);
        if (selectedPos == position) {
            viewHolderSingle.mLayoutSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolderSingle.mLayoutSelected.setVisibility(View.GONE);
        }
        int firstPage = 0;

        int lastPage = mCount - 1;
        if (position == firstPage) {
            viewHolderSingle.mTvPageNumber.setText(mCoverString);
        } else if (position == lastPage) {
            // The back cover follows all double-spread items
            pos = isMagazineDoubleSpread ? position * 2 - 1 : position;
            // In preview the back item shows the stored number for its page index; with 5 items in
            // a double spread that is entry 7, plus one.
            if (isPreview) {
                previewPos = previewPagePositions.get(pos);
                viewHolderSingle.mTvPageNumber.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, previewPos + 1));
            } else {
                viewHolderSingle.mTvPageNumber.setText(mBackString);
            }
        } else {
            pos = position;
            viewHolderSingle.mTvPageNumber.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, position + 1));
        }

        // The tag is the page index used below, so a click listener can read it from the clicked
        // view.
        viewHolderSingle.mLayoutItem.setTag(pos);

        LogUtils.wtf("position:" + position);


        // True for the cover and for middle pages. The back gets here in a single spread, or when
        // there are 2 items, where 2 * 1 - 1 equals its position.
        if (position == pos) {
            String url = UrlParserUtils.thumbnailUrlParser(magazineId, pos, lastModified);
            gDisplayImage(new GlideImage(url, magazineId), viewHolderSingle.mIvSmallPage);
        } else if (position == lastPage) {
            String url;
            if (isPreview) {
                url = UrlParserUtils.thumbnailUrlParser(magazineId, previewPos, lastModified);
            } else {
                int num2x = position;
                if (isMagazineDoubleSpread) {
                    // This is the same index as pos above, so position 4 gives page 7.
                    num2x = Math.round(position * 2) - 1;
                }
                url = UrlParserUtils.thumbnailUrlParser(magazineId, num2x, lastModified);
            }
            gDisplayImage(new GlideImage(url, magazineId), viewHolderSingle.mIvSmallPage);
        }

    }

    private void bindDouble(RecyclerView.ViewHolder holder, int position) {
        // Item n shows pages 2n-1 and 2n, so item 1 holds pages 1 and 2 after the cover at 0, and
        // item 3 holds pages 5 and 6.
        int pos = position * 2;
        int pos1 = 0;
        int pos2 = 0;
        if (isPreview) {
            // Preview looks up both page indices in the list, so the list needs at least 2n+1
            // entries or get throws IndexOutOfBoundsException.
            pos1 = previewPagePositions.get(pos - 1);
            pos2 = previewPagePositions.get(pos);
        }
        ViewHolderDouble viewHolderDouble = (ViewHolderDouble) holder;
        setDoubleLayoutParams(viewHolderDouble);
        if (selectedPos == position) {
            viewHolderDouble.mLayoutSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolderDouble.mLayoutSelected.setVisibility(View.GONE);
        }
        viewHolderDouble.mLayoutItem1.setTag(pos - 1);
        viewHolderDouble.mLayoutItem2.setTag(pos);

        // Labels are one-based, so pages 1 and 2 appear as 2 and 3 through the placeholder format.
        int firstPage = pos;
        int secondPage = pos + 1;

        if (isPreview) {
            firstPage = pos1 + 1;
            secondPage = pos2 + 1;
            viewHolderDouble.mTvPageNumber1.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, firstPage));
            viewHolderDouble.mTvPageNumber2.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, secondPage));
        } else {
            viewHolderDouble.mTvPageNumber1.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, firstPage));
            viewHolderDouble.mTvPageNumber2.setText(String.format(Locale.getDefault(), mHyphen2xPlaceholder, secondPage));
            // Without preview, images load by raw page index, which is one less than each label.
            pos1 = pos - 1;
            pos2 = pos;
        }

        gDisplayImage(new GlideImage(UrlParserUtils.thumbnailUrlParser(magazineId, pos1, lastModified), magazineId), viewHolderDouble.mIvSmallPage1);
        gDisplayImage(new GlideImage(UrlParserUtils.thumbnailUrlParser(magazineId, pos2, lastModified), magazineId), viewHolderDouble.mIvSmallPage2);

        // Replaces the marker's params with a new two-page-wide object instead of the one edited
        // in setDoubleLayoutParams.
        viewHolderDouble.mLayoutSelected.setLayoutParams(new RelativeLayout.LayoutParams(scaleBmpWidth * 2, scaleBmpHeight));
    }

    private void setSingleLayoutParams(ViewHolderSingle viewHolderSingle) {
        // Edits the existing params in place, so these views must already carry RelativeLayout
        // params from their layout, or the cast throws ClassCastException.
        RelativeLayout.LayoutParams ivSmallPageLayoutParams = (RelativeLayout.LayoutParams) viewHolderSingle.mIvSmallPage.getLayoutParams();
        ivSmallPageLayoutParams.width = scaleBmpWidth;
        ivSmallPageLayoutParams.height = scaleBmpHeight;
        RelativeLayout.LayoutParams selectedSingleLayoutParams = (RelativeLayout.LayoutParams) viewHolderSingle.mLayoutSelected.getLayoutParams();
        selectedSingleLayoutParams.width = scaleBmpWidth;
        selectedSingleLayoutParams.height = scaleBmpHeight;
    }

    /**
     * Two pages sit side by side, so the widths double while the height stays that of one page;
     * the number row gets only the width.
     */
    private void setDoubleLayoutParams(ViewHolderDouble viewHolderDouble) {
        RelativeLayout.LayoutParams layoutCoverLayoutParams = (RelativeLayout.LayoutParams) viewHolderDouble.mLayoutCovers.getLayoutParams();
        layoutCoverLayoutParams.width = scaleBmpWidth * 2;
        layoutCoverLayoutParams.height = scaleBmpHeight;
        RelativeLayout.LayoutParams selectedDoubleLayoutParams = (RelativeLayout.LayoutParams) viewHolderDouble.mLayoutSelected.getLayoutParams();
        selectedDoubleLayoutParams.width = scaleBmpWidth * 2;
        selectedDoubleLayoutParams.height = scaleBmpHeight;
        LinearLayout.LayoutParams layoutItemLayoutParams = (LinearLayout.LayoutParams) viewHolderDouble.mLayoutNumbers.getLayoutParams();
        layoutItemLayoutParams.width = scaleBmpWidth * 2;
    }

    static class ViewHolderSingle extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.layout_item)
        RelativeLayout mLayoutItem;
        @BindView(R.id.iv_small_page)
        ImageView mIvSmallPage;
        @BindView(R.id.tv_page_number)
        TextView mTvPageNumber;
        @BindView(R.id.layout_selected)
        ImageView mLayoutSelected;

        private final OnItemClickListener mItemClickListener;

        ViewHolderSingle(View view, OnItemClickListener onItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            mItemClickListener = onItemClickListener;
        }

        @OnClick(R.id.layout_item)
        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // This reports the adapter position, not the page index, which is in v's tag.
                // getAdapterPosition returns NO_POSITION (-1) while the holder awaits layout or
                // removal.
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, and clicks on either page slot are
     * wired to onClick by the binding.
     */
    static class ViewHolderDouble extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_small_page_1)
        ImageView mIvSmallPage1;
        @BindView(R.id.tv_page_number_1)
        TextView mTvPageNumber1;
        @BindView(R.id.layout_item1)
        RelativeLayout mLayoutItem1;
        @BindView(R.id.iv_small_page_2)
        ImageView mIvSmallPage2;
        @BindView(R.id.tv_page_number_2)
        TextView mTvPageNumber2;
        @BindView(R.id.layout_item2)
        RelativeLayout mLayoutItem2;
        @BindView(R.id.layout_number)
        LinearLayout mLayoutNumbers;
        @BindView(R.id.layout_covers)
        LinearLayout mLayoutCovers;
        @BindView(R.id.layout_selected)
        ImageView mLayoutSelected;

        private final OnItemClickListener mItemClickListener;

        ViewHolderDouble(View view, OnItemClickListener onItemClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            mItemClickListener = onItemClickListener;
        }

        @OnClick({R.id.layout_item1, R.id.layout_item2})
        public void onClick(View v) {
            // Both page slots arrive here; v shows which slot was clicked and its tag gives the
            // page index, while the position belongs to the shared item.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }

    }

    /**
     * Receives the adapter position of the clicked item and the view that was clicked.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * into replaces any earlier request on the same ImageView, so a recycled holder does not
     * finish a stale load; skipMemoryCache(false) keeps Glide's memory cache in use.
     */
    private void gDisplayImage(GlideImage imageUrl, ImageView ivCover) {
        Glide.with(JaltetixApplication.getContext(), 1)
            .load(imageUrl)
            .skipMemoryCache(false)
            .into(ivCover);
    }
}
