/*
 * Paints a caption over this image view on every draw pass. It builds a throwaway LinearLayout
 * holding a bold one-line title TextView and a description TextView, renders it through the
 * drawing cache, and paints that bitmap onto the view's canvas. The description's line count is
 * trimmed until title and description fit in half the container height. The bitmap is placed so
 * its bottom meets the container bottom, offset by the translation and skewed by the skew values.
 * Only setTranslation invalidates, so skew and container size take effect on the next draw.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.R;

public class GalleryCaptionView extends ImageView{

	private String title;
	private String description;
	private Context context;
	private float skewX;
	private float skewY;
	private float scaleX;
	private float scaleY;
	private float translateX;
	private float translateY;
	private int containerWidth;
	private int containerHeight;
	private Bitmap captionBitmap;
	
	public GalleryCaptionView(Context context) {
		super(context);
		this.context = context;
	}
	
	public GalleryCaptionView(Context context, AttributeSet attrs) {
	    super(context, attrs);     
	    this.context = context;
	    }

	public GalleryCaptionView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);        
	    this.context = context;
	}

	public GalleryCaptionView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
	    super(context, attrs, defStyle, defStyleRes);
	    this.context = context;
	}
	
    
	public void setTitle(String title) {
		this.title = title;	
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setTranslation(float tx, float ty){
		this.translateX = tx;
		this.translateY = ty;
		invalidate();
	}

	public void setSkew(float sx, float sy){
		this.skewX = sx;
		this.skewY = sy;	
	}

	public void setScale(float sxx, float syy){
		this.scaleX = sxx;
		this.scaleY = syy;
	}

	public void setContainerSize(int cw, int ch){
		this.containerWidth = cw;
		this.containerHeight = ch;
	}

	@Override
	public void draw(Canvas canvas) {

		super.draw(canvas);
		
		// With both translations at 0 no caption is drawn at all, so a caption at the origin needs
		// a nonzero value.
		if( translateX != 0 || translateY != 0){
			convertTextToBitmap(canvas, title, description);
		}
		
	}
	
	private void convertTextToBitmap(Canvas canvas, String title, String description) {
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		
		TextView tvTitle = new TextView(context); 
		TextView tvDescription = new TextView(context); 
        
		tvTitle.setTextColor(Color.WHITE);
		tvDescription.setTextColor(Color.WHITE);
		
		tvTitle.setMaxLines(1);
		
		int padding = 0;
		
		// Each child gets exactly containerWidth when measured, because a fixed layout-param width
		// wins over the unspecified parent spec.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(containerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(padding, padding, padding, padding);
		tvTitle.setLayoutParams(llp);
		tvDescription.setLayoutParams(llp);
		
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvDescription.setText(description);
		tvTitle.setText(title);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(llp);
		layout.setBackgroundColor(getResources().getColor(R.color.tranparent));
		layout.setDrawingCacheEnabled(true);
		layout.addView(tvTitle);
		layout.addView(tvDescription);
				
		Rect bound = getTextWidthAsLine(tvDescription);
		// Height of one line: font spacing times the line-spacing multiplier, plus the extra
		// spacing.
		float oneLineSpacing = (tvDescription.getPaint().getFontSpacing() * tvDescription.getLineSpacingMultiplier()) + tvDescription.getLineSpacingExtra();
        float titleLineSpacing = (tvTitle.getPaint().getFontSpacing() * tvTitle.getLineSpacingMultiplier()) + tvTitle.getLineSpacingExtra();
        
        // Lines are estimated from the unwrapped width, so containerSize must be set first.
        // Example: 950 px of text in a 400 px container gives ceil(2.375) = 3.
        int lineNumbers = (int) Math.ceil((double) bound.width()/(int) containerWidth);
        
        // Hidden parts add no height; an empty description hides its view, but the estimated line
        // count is kept.
        if(title!=null&&title.equals("")){
        	tvTitle.setVisibility(View.GONE);
        	titleLineSpacing = 0;
        }
        
        if(description!=null&&description.equals("")){
        	tvDescription.setVisibility(View.GONE);
        	oneLineSpacing = 0;
        }
        
        int totalHeightOfText = (int) ((oneLineSpacing * lineNumbers) + titleLineSpacing);
        
        // drop description lines until the caption fits into half of the container
        while(totalHeightOfText > (int) containerHeight/2) {
        	lineNumbers--;
			totalHeightOfText = (int) ((oneLineSpacing * lineNumbers) + titleLineSpacing);
		}
        
       tvDescription.setLines(lineNumbers);
		
		// Measured without constraints so the layout takes its children's size; the layout pass
		// then gives the drawing cache a non-empty size.
		layout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        
        Bitmap captionBitmap = layout.getDrawingCache();
        if(captionBitmap != null){
        	canvas.skew(skewX, skewY);
        	
    		// The top edge is chosen so the caption's bottom sits at the container bottom, plus
    		// translateY.
    		canvas.drawBitmap(captionBitmap, translateX, translateY + (int) containerHeight - totalHeightOfText, paint);
        	
        	setCaptionBitmap(captionBitmap);
        }
        layout.setDrawingCacheEnabled(false);

	}

	private void setCaptionBitmap(Bitmap captionBitmap) {
		this.captionBitmap = captionBitmap;
	}
	
	public Bitmap getCaptionBitmap() {
		return captionBitmap;
	}

	/**
	 * Bounds of the text drawn as a single line in the view's typeface and size, ignoring
	 * wrapping.
	 */
	public Rect getTextWidthAsLine(TextView textView){
		Paint p = new Paint();
		Rect bounds = new Rect();
		p.setTypeface(textView.getTypeface());
		float fontSize = textView.getTextSize();  
		p.setTextSize(fontSize);
		String text = textView.getText().toString();
		p.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}

}
