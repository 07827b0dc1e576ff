/*
 * A RelativeLayout that shows a small centered placeholder image until a real image is set into a
 * cover ImageView placed above it. Both child views are built in code from styled attributes.
 * setImage and setBitmap fill the cover and hide the placeholder, and this class never shows the
 * placeholder again. getIvCover exposes the cover view for direct use.
 */
package com.jaltetix.glide.utils.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class GlideView extends RelativeLayout {
    ImageView ivBackground;
    ImageView ivCover;
    /**
     * The ids let the cover be positioned relative to the background with RelativeLayout rules.
     */
    private final int BACKGROUND_ID = 10;
    public static final int COVER_ID = 1023;


    public GlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GlideView, defStyle, 0);

        // Attributes are read by index. The defaults give the large placeholder, a match-parent
        // width, a wrap-content height, view-bound adjustment on and both force flags off.
        int placeHolderRes = a.getResourceId(1, R.drawable.placeholder_large_s);
        Drawable placeHolderD = DrawableUtils.getDrawable(context, placeHolderRes);

        final int width = a.getLayoutDimension(2, ViewGroup.LayoutParams.MATCH_PARENT);
        final int height = a.getLayoutDimension(3, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean adjustViewBounds = a.getBoolean(6, true);
        boolean forceAspectRatio = a.getBoolean(4, false);
        boolean forceVerticalOrientation = a.getBoolean(5, false);
        // The array is recycled only after every value has been read, since it can't be used
        // afterwards.
        a.recycle();
        ivBackground = new ImageView(context);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int placeHolderSize;
        // The placeholder is sized as a square: the default placeholder from 50 through getDPI,
        // any other from 100.
        if (placeHolderRes == R.drawable.placeholder_large_s) {
            placeHolderSize = DeviceMetricsUtils.getDPI(50, displayMetrics);
        } else {
            placeHolderSize = DeviceMetricsUtils.getDPI(100, displayMetrics);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(placeHolderSize, placeHolderSize);
        layoutParams.addRule(CENTER_IN_PARENT);
        ivBackground.setLayoutParams(layoutParams);
        ivBackground.setId(BACKGROUND_ID);
        addView(ivBackground);
        ivCover = new ImageView(context);
        ivCover.setId(COVER_ID);
        RelativeLayout.LayoutParams ivCoverLayoutParams = new RelativeLayout.LayoutParams(width, height);
        // The cover is laid out above the background, which is why the background's id is set
        // before this rule is added.
        ivCoverLayoutParams.addRule(RelativeLayout.ABOVE, ivBackground.getId());
        if (adjustViewBounds) {
            ivCover.setAdjustViewBounds(true);
        }
        // The vertical flag wins: if both flags are true, only top alignment is added.
        if (forceVerticalOrientation) {
            ivCoverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (forceAspectRatio) {
            ivCoverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        ivCover.setLayoutParams(ivCoverLayoutParams);
        addView(ivCover);
        ivBackground.setImageDrawable(placeHolderD);
    }

    public void setImage(Drawable drawable) {
        ivCover.setImageDrawable(drawable);
        ivBackground.setVisibility(GONE);
    }
    public void setBitmap(Bitmap bitmap) {
        ivCover.setImageBitmap(bitmap);
        ivBackground.setVisibility(GONE);
    }

    public ImageView getIvCover() {
        return ivCover;
    }
}
