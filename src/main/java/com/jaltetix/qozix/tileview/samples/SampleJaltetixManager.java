/*
 * Shows the downsampled image for one or two facing pages of the current detail level. Each detail
 * level change calls update, which inflates the front layout and sets the two image views'
 * visibility from the level's positions and file names. It starts a Glide bitmap load only for a
 * file name that differs from the one loaded last time. When a bitmap arrives, the custom view
 * target shows it and tells the PageImageLoadListener which page position finished. clear forgets
 * the last file names, so the next update reloads both.
 */
package com.jaltetix.qozix.tileview.samples;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.interfaces.PageImageLoadListener;
import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

public class SampleJaltetixManager extends RelativeLayout implements DetailLevelEventListener {

	private DetailManager detailManager;
	private PageImageLoadListener pageImageLoadListener;

	public TextView tvText;
	public ImageView ivImage;

	private Bitmap bitmap;
	private String magazineId;
	
	/**
	 * File names from the previous update; a matching name skips the reload.
	 */
	private String lastFileName1;
	private String lastFileName2;
	
	/**
	 * Only the DetailManager constructor registers for detail level events.
	 */
	public SampleJaltetixManager(Context context, AttributeSet attrs) {
	  super(context, attrs);
	}
	
	public SampleJaltetixManager(Context context, DetailManager dm) {
		
		super(context);
		detailManager = dm;
		detailManager.addDetailLevelEventListener(this);
	}
	
    
	
	public void clear() {
	  bitmap = null;
	  lastFileName1 = null;
	  lastFileName2 = null;
	}
	
	
	public void update() {

		LayoutInflater inflater =
				(LayoutInflater) JaltetixApplication.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View sampleView = inflater.inflate(R.layout.magazine_full_front_layout, this);
		final GlideView layoutFront1 = (GlideView) sampleView.findViewById(R.id.layout_front_1);
		final GlideView layoutFront2 = (GlideView) sampleView.findViewById(R.id.layout_front_2);

		DetailLevel detailLevel = detailManager.getCurrentDetailLevel();
		if (detailLevel != null) {

			int position1 = detailLevel.getPosition1();
			int position2 = detailLevel.getPosition2();
			int pageCount = detailLevel.getPageCount();
			// Position -1 hides the first view while keeping its space.
			if (position1 == -1) {
				layoutFront1.setVisibility(View.INVISIBLE);
			} else {
				layoutFront1.setVisibility(View.VISIBLE);
			}

			// These visibility steps run in order and later ones win: with both file names set,
			// the second view is first made gone and then visible.
			if (position2 == pageCount) {
				layoutFront2.setVisibility(View.GONE);
			} else {
				layoutFront2.setVisibility(View.INVISIBLE);
			}

			String fileName1 = detailLevel.getDownsample1();
			String fileName2 = detailLevel.getDownsample2();
			if (fileName1 != null) {
				layoutFront2.setVisibility(View.GONE);
				if (!fileName1.equals(lastFileName1)) {
				  GlideImage glideImage1 =
				    new GlideImage(fileName1, detailLevel.getPosition1(), detailLevel
				        .getMagazineId());
				  gDisplayImage(glideImage1, layoutFront1);
				}
			}
			// Stored even when null, so a name that returns after a null level loads again.
			lastFileName1 = fileName1;
			
			if (fileName2 != null) {
				layoutFront2.setVisibility(View.VISIBLE);
				if (!fileName2.equals(lastFileName2)) {
				  GlideImage glideImage2 =
             new GlideImage(fileName2, detailLevel.getPosition2(), detailLevel
                 .getMagazineId());
				  gDisplayImage(glideImage2, layoutFront2);
				}
				
			}
			lastFileName2 = fileName2;

		}
	}

	private void gDisplayImage(final GlideImage glideImage, GlideView glideView) {

		CustomViewTarget viewTarget = new CustomViewTarget(glideView) {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				// Lets the target display the bitmap before the listener is told.
				super.onResourceReady(bitmap, animation);
				if (pageImageLoadListener != null) {
					// Reports the page position carried by the GlideImage, not the current level's
					// position.
					pageImageLoadListener.onPageLoadCompleted(glideImage.getPosition());
				}
			}
		};

		Glide.with(JaltetixApplication.getContext(), 1).load(glideImage).asBitmap().into(viewTarget);
	}

	@Override
	public void onDetailLevelChanged() {
		update();
	}

	@Override
	public void onDetailScaleChanged(double scale) {
	}

	public void addImageLoadListener(PageImageLoadListener pageImageLoadListener) {
		this.pageImageLoadListener = pageImageLoadListener;
	}

}
