/*
 * Draws a 15-pixel anti-aliased stroke rectangle in color6 over the image, at the bounds set by
 * setBitmapPosition. Until that call all four bounds are zero.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.jaltetix.R;

public class BorderImageView extends ImageView {
    Paint paint=new Paint();

    private int left;
    private int top;
    private int right;
    private int bottom;

    private int scaleBmpWidth;
    private int scaleBmpHeight;

    public BorderImageView(Context context) {
        super(context);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Centres a box of the scaled bitmap size inside the view. A 1000x800 view with a 600x400
     * bitmap gives left 200, top 200, right 800 and bottom 600, and integer division drops an odd
     * pixel.
     */
    public void setBitmapPosition(int viewWidth, int viewHeight, int scaleBmpWidth, int scaleBmpHeight) {
        left = (viewWidth-scaleBmpWidth)/2;
        top = (viewHeight-scaleBmpHeight)/2;
        right= left+scaleBmpWidth;
        bottom = top+scaleBmpHeight;

        this.scaleBmpWidth=scaleBmpWidth;
        this.scaleBmpHeight=scaleBmpHeight;

        Log.i("leftleft"," "+  scaleBmpWidth+" "+scaleBmpHeight+" "+viewWidth+" "+viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // The paint is set up again on every draw. The stroke straddles the rectangle edges, so
        // half its width falls outside the bitmap box.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.color6));
        paint.setStrokeWidth(15);
        canvas.drawRect(left, top, right, bottom, paint);

        Log.i("leftleft"," "+left+" "+top+" "+  right+" "+bottom);

    }
}
