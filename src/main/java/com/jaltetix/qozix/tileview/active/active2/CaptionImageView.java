/*
 * Renders a gallery caption, made of a one-line title and a description, into a bitmap, shows it
 * as this view's image and pins it to the bottom of the container. drawCaption trims the
 * description toward half the initial container height and draws an ARGB_4444 bitmap. It then
 * moves the view with setTranslationY and appends the bitmap to captionBitmaps. redraw later shows
 * a stored bitmap by its list position, and onDetachedFromWindow recycles them all. setTitle,
 * setDescription and setInitialContainerSize must run before drawCaption.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.customview.StaticLayoutWithMaxLines;
import com.jaltetix.qozix.tileview.active.active2.data.CaptionBitmap;

import java.util.ArrayList;

public class CaptionImageView extends ImageView {

	private int galleryImageIndex;
	private int galleryPreviousImageIndex;
	private String title;
	private String description;
	private int containerWidth;
	private int containerHeight;
	/**
	 * Bitmaps in the order drawCaption produced them; redraw indexes into this list.
	 */
	private ArrayList<CaptionBitmap> captionBitmaps = new ArrayList<CaptionBitmap>();
	
	private int initialContainerWidth;
	private int initialContainerHeight;
	private float scaleY;
	

	public CaptionImageView(Context context) {
		super(context);
	}
	
	public CaptionImageView(Context context, AttributeSet attrs) {
	    super(context, attrs);     
	}

	public CaptionImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	public CaptionImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
	    super(context, attrs, defStyle, defStyleRes);
	}
	
    
	/**
	 * Null or empty becomes "", so drawCaption can compare with equals; if this setter is never
	 * called, drawCaption throws NullPointerException.
	 */
	public void setTitle(String title) {
		Log.i("text-text", "description " + title);
		if(TextUtils.isEmpty(title)) {
			this.title = "";
		} else {
			this.title = title;
		}
		
	}
	
	/**
	 * Same normalisation as setTitle; drawCaption also needs this set first.
	 */
	public void setDescription(String description) {
		Log.i("text-text", "description " + description);
		if(TextUtils.isEmpty(description)) {
			this.description = "";
		} else {
			this.description = description;	
		}
		
	}
	
	/**
	 * These sizes set the text layout width and the bitmap width, and cap the text height. Width
	 * must be positive before drawCaption, since it sizes the bitmap and divides the measured text
	 * width.
	 */
	public void setInitialContainerSize(int containerWidth, int containerHeight) {
		this.initialContainerWidth = containerWidth;
		this.initialContainerHeight = containerHeight;
	}
	
	public void setContainerWidth(int containerWidth) {
		this.containerWidth = containerWidth;
	}
	
	public void setContainerHeight(int containerHeight) {
		this.containerHeight = containerHeight;
	}
	
	/**
	 * Vertical scale of the view, used so that the scaled caption's bottom edge meets
	 * containerHeight.
	 */
	public void setSY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * The title is capped at one line; the description's maximum line count is chosen below. Both
	 * are ellipsized at the end.
	 */
	public void drawCaption() {

		TextPaint textPaintTilte = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaintTilte.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaintTilte.setColor(Color.WHITE);
		textPaintTilte.setTextSize(35);

		TextPaint textPaintDescription = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaintDescription.setStyle(Paint.Style.FILL);
		textPaintDescription.setColor(Color.WHITE);
		textPaintDescription.setTextSize(28);

		StaticLayout titleLayout = null;
		StaticLayout descriptionLayout = null;
		int titleSpacing = 0;
		int textContainerHeight = 0;

		if(!title.equals("")) {
			titleLayout = StaticLayoutWithMaxLines.create(title, 0, title.length(), textPaintTilte, initialContainerWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true, TextUtils.TruncateAt.END, initialContainerWidth, 1);
			titleSpacing = titleLayout.getHeight(); 
			textContainerHeight = textContainerHeight + titleSpacing;
		}
		if(!description.equals("")) {
			descriptionLayout = StaticLayoutWithMaxLines.create(description, 0, description.length(), textPaintDescription, initialContainerWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true, TextUtils.TruncateAt.END, initialContainerWidth, 1);
			Rect bounds = new Rect();
			textPaintDescription.getTextBounds(description, 0, description.length(), bounds);
			int widthOfDescription = bounds.width();
			int descriptionSpacing = descriptionLayout.getHeight();        
			// Line count is estimated from the unwrapped text width over the container width.
			// Example: 1500 px of text in 600 px gives ceil(2.5) = 3 lines.
			int lineNumbers = (int) Math.ceil((double) widthOfDescription / initialContainerWidth);

			// Example: a one-line height of 33 and three lines give 99; with a 41 px title the
			// total is 140.
			int heightOfDescription = descriptionSpacing * lineNumbers; 
			textContainerHeight = textContainerHeight + heightOfDescription;

			// drop description lines (keeping at least one) until the caption fits into half of the container
			while(lineNumbers > 1 && textContainerHeight > initialContainerHeight/2) {
				// Continuing the example with initialContainerHeight 240: 140 exceeds 120, so one
				// line is dropped, giving 41 + 66 = 107, and the loop stops.
				textContainerHeight = titleSpacing + (descriptionSpacing * --lineNumbers);
			}

			// Rebuilt with the trimmed line count, so overflow is ellipsized at the end of the
			// last kept line.
			descriptionLayout = StaticLayoutWithMaxLines.create(description, 0, description.length(), textPaintDescription, initialContainerWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, true, TextUtils.TruncateAt.END, initialContainerWidth, lineNumbers);

		}
		
		// When both texts are empty nothing is drawn or stored, so list positions count only
		// captions that had text.
		if(textContainerHeight > 0) {

			Bitmap textBitmap = Bitmap.createBitmap(initialContainerWidth, textContainerHeight, Bitmap.Config.ARGB_4444);                    
			Canvas canvas = new Canvas(textBitmap);
			Paint paint = new Paint();
			canvas.drawPaint(paint);
			canvas.drawColor(getResources().getColor(R.color.caption_background));
			canvas.save();
			
			// Example: containerHeight 800, scaleY 0.5 and a 140 px caption give 800 - 70 = 730.
			int translationY = (int) (containerHeight - (scaleY*textContainerHeight));

			setTranslationY(translationY);

			if(titleLayout != null) {
				titleLayout.draw(canvas);
			}
			// Shifts down by the title height, or by 0 without a title, so the description starts
			// below it; save and restore keep the shift contained.
			canvas.translate(0, titleSpacing);
			if(descriptionLayout != null) {
				descriptionLayout.draw(canvas);
			}                    

			canvas.restore();

			setImageBitmap(textBitmap);
			CaptionBitmap captionBitmap = new CaptionBitmap(textBitmap);
			captionBitmap.setContainerHeight(containerHeight);
			captionBitmap.setIntialContainerHeight(initialContainerHeight);
			captionBitmap.setIntialContainerWidth(initialContainerWidth);
			addCaptionBitmap(captionBitmap);
		}

	}
	
	/**
	 * A position with no stored bitmap throws IndexOutOfBoundsException; a bitmap already recycled
	 * is skipped and the current image stays.
	 */
	public void redraw(int galleryImageIndex) {
		Bitmap captionBmp = captionBitmaps.get(galleryImageIndex).getBitmap();
		if(captionBmp != null && !captionBmp.isRecycled()) {
			setImageBitmap(captionBmp);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		// Bitmaps stay in the list after recycling, which is why redraw checks isRecycled.
		if(captionBitmaps != null) {
			for(int i = 0; i < captionBitmaps.size(); i++) {
				Bitmap btmp = captionBitmaps.get(i).getBitmap();
				recycleBitmap(btmp);
			}
		}
		
		super.onDetachedFromWindow();
	}
	
	public void setGalleryImageIndex(int galleryImageIndex) {
		this.galleryImageIndex = galleryImageIndex;
	}
	
	public int getGalleryImageIndex() {
		return galleryImageIndex;
	}
	
	public void setGalleryPreviousImageIndex(int galleryPreviousImageIndex) {
		this.galleryPreviousImageIndex = galleryPreviousImageIndex;
	}
	
	public int getGalleryPreviousImageIndex() {
		return galleryPreviousImageIndex;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<CaptionBitmap> getCaptionBitmaps() {
		return captionBitmaps;
	}

	public void setCaptionBitmaps(ArrayList<CaptionBitmap> captionBitmaps) {
		this.captionBitmaps = captionBitmaps;
	}
	
	public void addCaptionBitmap(CaptionBitmap captionBitmap) {
		captionBitmaps.add(captionBitmap);
	}
	
	/**
	 * Null or already recycled bitmaps are left alone.
	 */
	public void recycleBitmap(Bitmap bitmap){
	    if(bitmap!=null&&!bitmap.isRecycled())
	        bitmap.recycle();
	}

}
