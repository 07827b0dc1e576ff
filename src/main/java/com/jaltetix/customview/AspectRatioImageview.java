/*
 * When setTintView has been called and a drawable is present, this view fits the drawable's aspect
 * ratio inside a 3:4 box taken from the incoming measure spec, and copies the result into the tint
 * view's layout params. Otherwise it measures like a plain ImageView.
 */
package com.jaltetix.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageview  extends ImageView {

    /**
     * This is the width-to-height ratio of the box: height is width / 0.75, so a width of 600
     * gives an 800-tall box.
     */
    private final static float factor = 0.75f;

    @Nullable
    private View mTintView;
    private boolean isEnable = false;

    public AspectRatioImageview(Context context) {
        super(context);
    }

    public AspectRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        Drawable drawable = getDrawable();

        if (drawable == null || !isEnable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        float drawableFactor = ((float) drawable.getIntrinsicWidth()) / ((float) drawable.getIntrinsicHeight());

        float givenWidth;
        float givenHeight;

        // A spec of 0 means UNSPECIFIED mode with size 0, so the box is built from the height
        // instead.
        if (widthMeasureSpec == 0) {
            givenHeight = MeasureSpec.getSize(heightMeasureSpec);
            givenWidth = givenHeight * factor;  // to fit into height
        } else {
            givenWidth = MeasureSpec.getSize(widthMeasureSpec);
            givenHeight = givenWidth / factor;
        }

        float newImgWidth;
        float newImgHeight;

        // Example with a 600x800 box: a 300x600 drawable (ratio 0.5) would be 1200 tall at full
        // width, so it becomes 400x800; a 1000x500 drawable (ratio 2) becomes 600x300.
        if ((givenWidth / drawableFactor) > givenHeight) {  // too tall at full width, fit to height
            newImgHeight = givenHeight;
            newImgWidth = newImgHeight * drawableFactor;
        } else {
            newImgWidth = givenWidth;
            newImgHeight = newImgWidth / drawableFactor;
        }

        // The tint view's existing params object is changed in place so that it matches the image
        // size.
        if (mTintView != null) {
            ViewGroup.LayoutParams params = mTintView.getLayoutParams();
            params.width = (int) newImgWidth;
            params.height = (int) newImgHeight;
        }

        setMeasuredDimension((int) newImgWidth, (int) newImgHeight);
    }

    /**
     * This turns on the custom measuring even when view is null.
     */
    public void setTintView(@Nullable View view) {
        isEnable = true;
        mTintView = view;
    }

}
