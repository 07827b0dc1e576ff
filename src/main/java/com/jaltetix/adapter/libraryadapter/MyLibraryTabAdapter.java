/*
 * Shows the library tab's magazine covers. Each cover is sized from a base item size and the
 * magazine's own dimensions, its first page is loaded through Glide, and cloud, download-progress
 * and selection overlays are drawn on top. Callers set the base size with setItemDimen, then the
 * listener with setOnItemClickListener, which also creates the selection map that binding reads,
 * then the list with setMagazines. Binding reads the on-device id set, the current stored id and
 * the selection map. Cover taps reach the listener by adapter position, and deletes go through
 * onDeleteClick to the listener.
 */
package com.jaltetix.adapter.libraryadapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyLibraryTabAdapter extends RecyclerView.Adapter<MyLibraryTabAdapter.SimpleViewHolder> {


	private OnItemClickListener onItemClickListener;
	private List<Magazine> magazines = new ArrayList<>();
	private Context mContext;
	/**
	 * Holds only selected positions, because deselecting deletes the key, so its size is the
	 * selected count. It is created in setOnItemClickListener, which must run before any bind.
	 */
	private SparseBooleanArray selectedItems;
	/**
	 * Ids of magazines kept on the device, read from MagazineResInfo at construction. Ids not in
	 * it bind with the cloud icon, and removeMagazine takes ids out of it.
	 */
	private Set<String> mOnThisDeviceIds;
	/**
	 * The one on-device magazine that shows a progress bar; other on-device magazines show no
	 * overlay.
	 */
	private String mCurrentStoredMagazineId;
	private int mInitialItemWidth, mInitialItemHeight;
	/**
	 * Tab index passed to setMagazines; on tab 2 any item can be removed, whatever isRemoveable
	 * says.
	 */
	private int viewType;

	public MyLibraryTabAdapter(Context context) {
		mContext = context;
		MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();
		mOnThisDeviceIds = MagazineResInfo.getInstance().getOnThisDeviceIds();
		magazineResourceManager.loadWaitingIds();
	}

	public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		selectedItems = new SparseBooleanArray();
	}

	@Override
	public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);
		final SimpleViewHolder viewHolder = new SimpleViewHolder(view);
		// "NONE" marks a fresh holder, so its first bind never matches a magazine id and always
		// sizes the holder and loads the cover.
		viewHolder.magazineId = "NONE";
		final Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.library_cloud_circle);
		viewHolder.ivCloud.setImageDrawable(drawable);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
		final Magazine magazineItem = magazines.get(position);
		final String magazineId = magazineItem.getId();
		// Sizing and loading run only when the holder now shows a different magazine, so a rebind
		// of the same item after a selection toggle keeps its cover without reloading it.
		if (!viewHolder.magazineId.equals(magazineItem.getId())) {
			// All three views get the same computed size, so the progress and selection overlays
			// cover the image exactly.
			final MagazineSize magazineSize =
					MagazineUtils.getMagazineOptimalSize(mInitialItemWidth, mInitialItemHeight, magazineItem.getWidth(),
							magazineItem.getHeight(), true);
			setLayoutParams(viewHolder.glideView, magazineSize.getMagazineWidth(), magazineSize.getMagazineHeight());
			setLayoutParams(viewHolder.linearProgress, magazineSize.getMagazineWidth(), magazineSize.getMagazineHeight());
			setLayoutParams(viewHolder.layoutSelected, magazineSize.getMagazineWidth(), magazineSize.getMagazineHeight());

			gDisplayImage(new GlideImage(magazineItem.getFirstPage(), true), viewHolder.glideView);
			viewHolder.magazineId = magazines.get(position).getId();
		}

		// There are three states: on device and current shows progress, on device but not current
		// shows no overlay, and not on device shows the cloud. Every branch sets all three views
		// because holders are recycled.
		if (mOnThisDeviceIds != null && mOnThisDeviceIds.contains(magazineId)) {
			if (magazineItem.getId().equals(mCurrentStoredMagazineId)) {
				viewHolder.linearProgress.setVisibility(View.VISIBLE);
				viewHolder.ivCloud.setVisibility(View.GONE);
				// The bar shows what remains: a download percent of 30 gives progress 70.
				viewHolder.linearProgress.setProgress(100 - (int) magazineItem.getDownloadsPercent());
				viewHolder.layoutProgress.setVisibility(View.VISIBLE);
			} else {
				viewHolder.linearProgress.setVisibility(View.GONE);
				viewHolder.ivCloud.setVisibility(View.GONE);
				viewHolder.layoutProgress.setVisibility(View.GONE);
			}
		} else {
			viewHolder.linearProgress.setVisibility(View.GONE);
			viewHolder.ivCloud.setVisibility(View.VISIBLE);
			viewHolder.layoutProgress.setVisibility(View.GONE);
		}
		// A missing key reads as false, so unselected covers hide both selection views.
		viewHolder.ivSelected.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
		viewHolder.layoutSelected.setVisibility(selectedItems.get(position, false) ? View.VISIBLE : View.GONE);
	}

	private void setLayoutParams(final View item, final int itemWidth, final int itemHeight) {
		// The cast requires each sized view to sit in a RelativeLayout. The params are changed and
		// set back so the view lays out again.
		final RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) item.getLayoutParams();
		itemParams.width = itemWidth;
		itemParams.height = itemHeight;
		item.setLayoutParams(itemParams);
	}



	@Override
	public int getItemCount() {
		return magazines.size();
	}

	@Nullable
	public Magazine getItem(final int position) {
		// Past the end this gives null instead of throwing; with 3 items, position 3 returns null.
		return magazines.size() - 1 < position ? null : magazines.get(position);
	}

	public void setItemDimen(final int itemDimen) {
		mInitialItemWidth = itemDimen;
		// The height is 4/3 of the width, computed in float and then truncated: width 300 gives
		// 400, and width 100 gives 133.
		mInitialItemHeight = (int) (mInitialItemWidth * 4 / 3f);
	}

	public void setCurrentStoredMagazineId(final String currentStoredMagazineId) {
		mCurrentStoredMagazineId = currentStoredMagazineId;
	}

	public void setMagazines(final List<Magazine> allMagazines, final int selectedTab) {
		this.viewType = selectedTab;
		// The list is kept by reference, not copied, so removeMagazine also removes from the
		// caller's list.
		this.magazines = allMagazines;
		notifyDataSetChanged();
	}

	public List<Magazine> getMagazines() {
		return magazines;
	}

	public void removeMagazine(final int position) {
		final String magazineId = magazines.get(position).getId();
		// The id leaves the on-device set even when the item stays in the list, so the item then
		// binds with the cloud icon.
		mOnThisDeviceIds.remove(magazineId);
		final boolean isRemoveable = getItem(position).isRemoveable();
		if (isRemoveable || viewType == 2) {
			magazines.remove(position);
		}
		notifyDataSetChanged();
	}


	public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		ProgressBar linearProgress;
		GlideView glideView;
		ImageView ivCloud;
		RelativeLayout layoutCoverContainer, layoutProgress, layoutSelected;
		View ivSelected;
		String magazineId;

		public SimpleViewHolder(final View itemView) {
			super(itemView);
			linearProgress = (ProgressBar) itemView.findViewById(R.id.linear_progress);
			glideView = (GlideView) itemView.findViewById(R.id.view_image);
			ivCloud = (ImageView) itemView.findViewById(R.id.iv_cloud);
			layoutCoverContainer = (RelativeLayout) itemView.findViewById(R.id.layout_cover_container);
			layoutProgress = (RelativeLayout) itemView.findViewById(R.id.layout_progress);
			layoutSelected = (RelativeLayout) itemView.findViewById(R.id.layout_selected);
			ivSelected = itemView.findViewById(R.id.iv_selected);
			layoutCoverContainer.setOnClickListener(this);
		}

		@Override
		public void onClick(final View v) {
			if (onItemClickListener != null) {
				// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is
				// pending, and that value is passed on unchanged.
				onItemClickListener.onCoverClick(getAdapterPosition());
			}
		}
	}

	private void gDisplayImage(final GlideImage glideImage, final GlideView glideView) {
		// The image is loaded as a bitmap into a custom target that wraps the view.
		Glide.with(JaltetixApplication.getContext(), 1).load(glideImage).asBitmap().into(new CustomViewTarget(glideView));
	}


	public void toggleSelection(final int pos) {
		// Deselecting deletes the key instead of storing false, which keeps the size equal to the
		// selected count.
		if (selectedItems.get(pos, false)) {
			selectedItems.delete(pos);
		} else {
			selectedItems.put(pos, true);
		}
		notifyDataSetChanged();
	}

	public void clearSelections() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	public int getSelectedItemCount() {
		return selectedItems.size();
	}

	/**
	 * Positions come out in ascending order, because SparseBooleanArray keeps its keys sorted.
	 */
	public List<Integer> getSelectedItems() {
		final List<Integer> items = new ArrayList<>(selectedItems.size());
		for (int i = 0; i < selectedItems.size(); i++) {
			items.add(selectedItems.keyAt(i));
		}
		return items;
	}



	public void onDeleteClick(final int position) {
		// Only the removal animation is signalled here and the list is left as it is; the listener
		// gets the magazine and position to act on. The position must be valid, because getItem
		// returns null past the end.
		final boolean isRemoveable = getItem(position).isRemoveable();
		if (isRemoveable || viewType == 2) {
			notifyItemRemoved(position);
		}

		final Magazine magazine = getItem(position);
		onItemClickListener.onDeleteClick(magazine, position);
	}

	public interface OnItemClickListener {

		void onCoverClick(int position);

		void onDeleteClick(Magazine item, int position);
	}
}
