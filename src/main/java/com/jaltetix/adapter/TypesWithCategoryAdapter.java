/*
 * Binds square category tiles in a RecyclerView, each showing a name and a background image loaded
 * through Glide. It can show either a list of top-level categories or the sub-categories of one
 * top category. Once setTopCategories has stored a non-null list, getItemCount and getItem read
 * only that list. Tile size comes from a static dimension that sizes each new holder's container
 * and also picks the image path type and size at bind time, so setItemDimen and setCategoryUrls
 * need to run before items are created and bound.
 */
package com.jaltetix.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

public class TypesWithCategoryAdapter extends RecyclerView.Adapter<TypesWithCategoryAdapter.ViewHolder> {
    /**
     * Passed to each holder when it is created, so holders made before a later
     * setOnItemClickListener call keep the listener they were given.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Internal list filled by setTopCategories; when non-null it decides the item count and items,
     * even if mTopCategory is also set.
     */
    private ArrayList<TopCategory> mTopCategories;
    /**
     * Source of the sub-category items when no top-category list is set, and of the top key used
     * in every sub-category image URL.
     */
    private TopCategory mTopCategory;
    private String mTopCategoryUrl;
    private String mSubCategoryUrl;
    private String size;
    /**
     * Written at the start of each bind and read by getPathSize, so it holds the value for the
     * item being bound.
     */
    private String pathType;
    private String pathSize;
    /**
     * Static so the static ViewHolder can read it in its constructor; it is shared by every
     * adapter instance and stays 0 until setItemDimen runs.
     */
    private  static int mItemDimen;

    public TypesWithCategoryAdapter(){}

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);

        ViewHolder vh = new ViewHolder(v, mItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The path type must be stored before getPathSize runs, because getPathSize reads the
        // pathType field rather than taking a parameter.
        pathType = getPathType();
        pathSize = getPathSize();

        GlideImage glideImage;

        if (getItem(position) instanceof TopCategory) {
            holder.tvCategoryName.setText(((TopCategory) getItem(position)).getName());
            String topKey = ((TopCategory) getItem(position)).getKey();
            String topUrl = UrlParserUtils.topCategoryUrlParser(mTopCategoryUrl, topKey, pathType, pathSize);
            glideImage = new GlideImage(topUrl);
            gDisplayImage(glideImage, holder.ivBackground);

        } else if (getItem(position) instanceof Category) {
            Category item = (Category) getItem(position);

            holder.tvCategoryName.setText(item.getName());

            String topKey = mTopCategory.getKey();
            String subKey = item.getKey();
            // Sub-category images pass fixed type and size arguments instead of pathType and
            // pathSize, and this branch needs mTopCategory to be non-null for its key.
            String subUrl = UrlParserUtils.subCategoryUrlParser(mSubCategoryUrl, topKey, subKey, "S", "2");
            glideImage = new GlideImage(subUrl);
            gDisplayImage(glideImage, holder.ivBackground);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when neither source is set, so no item is bound and getItem is not asked for
        // one.
        return mTopCategories != null ? mTopCategories.size() : (
                mTopCategory != null ? mTopCategory.getCategories().size() : 0);
    }

    public Object getItem(int position) {
        return mTopCategories != null ? mTopCategories.get(position) : (
                mTopCategory != null ? mTopCategory.getCategories().get(position) : null);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setTopCategories(List<TopCategory> topCategories) {
        // A null list is ignored and triggers no refresh; otherwise the internal list is cleared
        // and refilled, so the caller's list object itself is not kept.
        if (topCategories != null) {
            Log.i("category-test", "11 " + topCategories.size());
            if (mTopCategories == null) {
                mTopCategories = new ArrayList<>();
            }
            mTopCategories.clear();
            if (topCategories != null) {
                mTopCategories.addAll(topCategories);
            }

            notifyDataSetChanged();
        }
    }

    public void setTopCategory(TopCategory topCategory) {
        // A null argument keeps the previous top category, but the adapter still refreshes.
        if (topCategory != null) {
            mTopCategory = topCategory;
            Log.i("category-test", " 22" + mTopCategory);

        }
        notifyDataSetChanged();
    }

    /**
     * No refresh happens here; the URLs are read only when items bind, so set them before data
     * arrives.
     */
    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        mTopCategoryUrl = topCategoryUrl;
        mSubCategoryUrl = subCategoryUrl;
    }

    public void setItemDimen(int itemDimen){
        mItemDimen = itemDimen;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final TextView tvCategoryName;
        private final ImageView ivBackground;
        private final View layoutContainer;

        private final OnItemClickListener mItemClickListener;

        public ViewHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView);

            mItemClickListener = itemClickListener;
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_title);
            ivBackground = (ImageView) itemView.findViewById(R.id.iv_background);
            layoutContainer = itemView.findViewById(R.id.layout_container);
            // Sizes the tile square from the static dimension at creation time, so a later
            // setItemDimen call does not resize holders that already exist.
            layoutContainer.setLayoutParams(new RelativeLayout.LayoutParams(mItemDimen, mItemDimen));

           // Only taps on the background image are reported, with the position taken from
           // getAdapterPosition at click time.
           ivBackground.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Image path type for the current item dimension
     *
     * @return path type
     */
    private String getPathType() {
        String pathType;
        // Example: a dimension of 300 fails the first test, passes the second and gives "S250";
        // 400 fails both and gives "S414".
        if(mItemDimen <= 230){
            pathType = "S212";
        }else if(mItemDimen <= 350){
            pathType = "S250";
        }else {
            pathType = "S414";
        }        return pathType;
    }

    /**
     * page size
     *
     * @return size
     */
    private String getPathSize() {
        // Only "S414" maps to "3"; "S212" and "S250" both map to "2".
        if (pathType.equals("S414")) {
            return "3";
        }else {
            return "2";
        }
    }


    private void gDisplayImage(GlideImage glideImage, ImageView ivCover) {
        // skipMemoryCache(false) leaves Glide's memory cache enabled for these images.
        Glide.with(JaltetixApplication.getContext(), 1)
                .load(glideImage)
                .skipMemoryCache(false)
                .into(ivCover);
    }
}
