/*
 * Shows library magazines in a swipeable RecyclerView list, where each row has a cover, a title, a
 * download state and a delete area revealed by swiping. Swipe is enabled only for magazines whose
 * id is in the on-this-device id set taken at construction. The one magazine marked as currently
 * stored shows a download progress bar. The holder is an inner class, so clicks read the adapter's
 * listener, tab number and list at the moment of the click. Cover width, selected tab and current
 * stored id are plain setters with no refresh, so they take effect on the next bind.
 */
package com.jaltetix.adapter.libraryadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.List;
import java.util.Set;

public class MyLibraryPhoneAdapter extends RecyclerSwipeAdapter<MyLibraryPhoneAdapter.SimpleViewHolder> {

    private Context mContext;
    private List<Magazine> mMagazines;
    /**
     * Ids of magazines on the device; they decide swipe, cloud icon and progress state, and
     * removeMagazine takes ids out of this set.
     */
    private Set<String> mOnThisDeviceIds;
    /**
     * Stays 0 until setCoverWidth is called, which would give the cover container zero width and
     * height.
     */
    private int coverWidth;
    private String mCurrentStoredMagazineId;
    private OnItemClickListener onItemClickListener;
    /**
     * Holds the tab number from setSelectedTab; tab 2 lets any magazine be removed whatever its
     * isRemoveable flag says.
     */
    private int viewType;

    public interface OnItemClickListener {
        public void onCoverClick(int position);

        public void onDeleteClick(int position);
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MyLibraryPhoneAdapter(Context context, List<Magazine> magazines) {
        mContext = context;
        mMagazines = magazines;

        MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();
        mOnThisDeviceIds = MagazineResInfo.getInstance().getOnThisDeviceIds();

        magazineResourceManager.loadWaitingIds();
    }

    /**
     * Creates a view holder for a library item
     *
     * @param parent   parent
     * @param viewType viewType
     */
    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);
        SimpleViewHolder viewHolder = new SimpleViewHolder(view);
        // Starts as "NONE" so the id check in onBindViewHolder differs on the first bind and the
        // cover gets loaded.
        viewHolder.magazineId = "NONE";

        // Set a circle having cloud icon in center of view
        Drawable d = DrawableUtils.getDrawable(mContext, R.drawable.library_cloud_circle);
        viewHolder.ivCloud.setImageDrawable(d);
        return viewHolder;
    }

    /**
     * Binds magazine data to the view holder
     *
     * @param viewHolder holder
     * @param position   item position
     */
    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, int position) {
        Magazine item = mMagazines.get(position);
        String magazineId = item.getId();
        boolean contains = mOnThisDeviceIds.contains(magazineId);

        // Only magazines on the device can be swiped open to reveal delete; the flag is set on
        // every bind because holders are reused for other rows.
        if (mOnThisDeviceIds.contains(item.getId())) {
            viewHolder.swipeLayout.setSwipeEnabled(true);
        } else {
            viewHolder.swipeLayout.setSwipeEnabled(false);
        }

        // Reload the cover only when the holder shows a different magazine
        if (!viewHolder.magazineId.equals(magazineId)) {

            // Set height and width according to device width
            int coverHeigth = (int) (coverWidth * 4 / (float) 3);

            viewHolder.tvTitle.setText(item.getTitle());
            viewHolder.layoutCoverContainer.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, coverHeigth));

            GlideImage glideImage = new GlideImage(item.getFirstPage(), true);

            gDisplayImage(glideImage, viewHolder.viewImage);

            // Recorded after loading so rebinding the same magazine skips the title, size and
            // cover work.
            viewHolder.magazineId = magazineId;
        }

        if (contains) {
            if (item.getId().equals(mCurrentStoredMagazineId)) {
                // When downloading magazine will showing progressBar onView
                viewHolder.layoutProgress.setVisibility(View.VISIBLE);
                viewHolder.ivCloud.setVisibility(View.GONE);
                float downloadPercent = item.getDownloadsPercent();

                // Hide the progress bar once the download is complete
                if (downloadPercent == 100f) {
                    viewHolder.linearProgress.setVisibility(View.GONE);
                } else {
                    viewHolder.linearProgress.setVisibility(View.VISIBLE);
                    viewHolder.linearProgress.setProgress((int) downloadPercent);
                }
            } else {
                // Hide progress and cloud if it is not the magazine being downloaded
                viewHolder.layoutProgress.setVisibility(View.GONE);
                viewHolder.ivCloud.setVisibility(View.GONE);
            }
        } else {
            // Hide progressBar if magazine not downloaded and Show cloudBackground
            viewHolder.layoutProgress.setVisibility(View.GONE);
            viewHolder.ivCloud.setVisibility(View.VISIBLE);
        }

        // mItemManger comes from RecyclerSwipeAdapter and keeps swipe state correct on item reuse.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mMagazines.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        SwipeLayout swipeLayout;
        LinearLayout layoutFront;
        GlideView viewImage;
        ProgressBar linearProgress;
        TextView tvTitle;
        ImageView ivCloud;
        View layoutBackground;
        View layoutProgress;
        View bottomWrapper;
        RelativeLayout layoutCoverContainer;
        ImageView ivCover;
        String magazineId;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            layoutFront = (LinearLayout) itemView.findViewById(R.id.layout_front);
            viewImage = (GlideView) itemView.findViewById(R.id.view_image);
            bottomWrapper = itemView.findViewById(R.id.bottom_wrapper);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            linearProgress = (ProgressBar) itemView.findViewById(R.id.linear_progress);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            ivCloud = (ImageView) itemView.findViewById(R.id.iv_cloud);
            layoutBackground = itemView.findViewById(R.id.layout_background);
            layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layout_cover_container);
            layoutProgress = itemView.findViewById(R.id.layout_progress);

            // Cover touches go to onTouch, taps on the front layout go to onClick, and the delete
            // area behind the row also goes to onClick.
            viewImage.setOnTouchListener(this);
            layoutFront.setOnClickListener(this);

            bottomWrapper.setLayoutParams(new FrameLayout.LayoutParams(
                    DeviceMetricsUtils.getDisplayWidth() / 3, FrameLayout.LayoutParams.WRAP_CONTENT));
            bottomWrapper.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, taps do nothing, including the delete-area removal
            // notifications.
            if (onItemClickListener != null) {
                switch (view.getId()) {
                    case R.id.bottom_wrapper:
                        final int position = getAdapterPosition();
                        boolean isRemoveable = getItem(position).isRemoveable();
                        // Removal from view is signalled only for removable magazines or on tab 2;
                        // otherwise the row just closes and the listener still gets the delete
                        // call.
                        if (isRemoveable || viewType == 2) {
                            mItemManger.removeShownLayouts(swipeLayout);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mMagazines.size());
                        }
                        mItemManger.closeItem(position);
                        // The listener gets the position captured before the notify calls.
                        onItemClickListener.onDeleteClick(position);
                        break;
                    case R.id.view_image:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;
                    default:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;
                }
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
                switch (view.getId()) {
                    case R.id.iv_cover:
                        onItemClickListener.onCoverClick(getAdapterPosition());
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so swipe and click handling still
            // receive it.
            return false;
        }
    }

    @Nullable
    public Magazine getItem(int position) {
        // Returns null for positions past the end, e.g. with 3 magazines position 3 gives 3 - 1 <
        // 3 and so null.
        return mMagazines.size() - 1 < position ? null : mMagazines.get(position);
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public void setSelectedTab(int selectedTab) {
        this.viewType = selectedTab;
    }

    public void setCurrentStoredMagazineId(String currentStoredMagazineId) {
        mCurrentStoredMagazineId = currentStoredMagazineId;
    }

    /**
     * The id leaves the on-device set in every case, but the row is removed only when removable or
     * on tab 2; a kept row rebinds with swipe disabled and the cloud icon shown.
     */
    public void removeMagazine(int position) {
        String magazineId = mMagazines.get(position).getId();
        mOnThisDeviceIds.remove(magazineId);

        boolean isRemoveable = getItem(position).isRemoveable();
        if (isRemoveable || viewType == 2) {
            mMagazines.remove(position);
        }

        // A full refresh rebinds every row, so swipe, cloud and progress states follow the changed
        // id set.
        notifyDataSetChanged();
    }

    private void gDisplayImage(final GlideImage glideImage, final GlideView glideView) {
        // Loads the decoded bitmap into a custom target that wraps the GlideView instead of a
        // plain ImageView.
        Glide.with(JaltetixApplication.getContext(), 1)
                .load(glideImage)
                .asBitmap()
                .into(new CustomViewTarget(glideView));
    }
}
