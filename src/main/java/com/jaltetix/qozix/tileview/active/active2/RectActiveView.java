/*
 * Builds a layer of rectangular hotspot highlights over a page, with one hidden image view per
 * hotspot item, shown only when animateActiveLayer is called on it. All views display the same
 * gray bitmap, placed on their hotspot through a matrix from ActiveLayer2. setParams fills two
 * maps linking each view, and each image size, to its hotspot item; callers read them to find the
 * view to animate. Scale changes from the DetailManager are applied to the whole layout.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.tileview.active.active2.data.ImageSize;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.HashMap;
import java.util.List;

public class RectActiveView extends ScalingLayout implements DetailLevelEventListener{

    /**
     * Decoded when the class is first loaded, so the application context must already be available
     * then; the width and height below are read from this same bitmap.
     */
    private static Bitmap bmp = BitmapFactory.decodeResource(JaltetixApplication.getContext().getResources(),
            R.drawable.gray_rect);
    private static int rectBmpWidth = bmp.getWidth(), rectBmpHeight = bmp.getHeight();
    private ActiveLayer2 activeLayer2;
    private DetailManager dm;
    private HashMap<ActiveImageView, ActiveDataParent> hotSpotHighlightDatas = new HashMap<>();
    private HashMap<ImageSize, ActiveDataParent> rectActiveDataInfos = new HashMap<>();
    private int activeDataCount;


    public RectActiveView(Context context, DetailManager dm) {
        super(context);
        this.dm = dm;
        dm.addDetailLevelEventListener(this);
    }

    public void setParams(List<HotSpotActiveData> hotSpotActiveDatas) {
        // An empty list adds no views and leaves activeDataCount unchanged.
        if (hotSpotActiveDatas.size() > 0) {
            activeDataCount = hotSpotActiveDatas.size();
            for (int i = 0; i < activeDataCount; i++) {
                ActiveDataParent activeData = hotSpotActiveDatas.get(i);
                ActiveImageView rectActiveImageView = new ActiveImageView(JaltetixApplication.getContext());
                // Starts hidden; animateActiveLayer makes it visible when its fade begins.
                rectActiveImageView.setVisibility(View.GONE);
                int pageScaledWidth = dm.getWidth();
                int pageScaledHeight = dm.getHeight();
                rectActiveImageView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth,
                        pageScaledHeight));
                rectActiveImageView.setImageResource(R.drawable.gray_rect);
                rectActiveImageView.setScaleType(ImageView.ScaleType.MATRIX);
                activeLayer2 = new ActiveLayer2(activeData, dm);
                // Uses the size of the shared bitmap, which matches the drawable set above since
                // both come from gray_rect.
                Matrix matrix = activeLayer2.loadMatrix(0, rectBmpWidth, rectBmpHeight);
                rectActiveImageView.setImageMatrix(matrix);
                ImageSize imageSize = new ImageSize(bmp.getWidth(),
                        bmp.getHeight());
                // Lets a caller go from a highlight view back to its hotspot item.
                hotSpotHighlightDatas.put(rectActiveImageView, activeData);
                rectActiveDataInfos.put(imageSize, activeData);
                addView(rectActiveImageView);
            }
        }
    }

    public HashMap<ActiveImageView, ActiveDataParent> getHotSpotHighlightInfos() {
        return hotSpotHighlightDatas;
    }

    public HashMap<ImageSize, ActiveDataParent> getActiveDataInfoMaps() {
        return rectActiveDataInfos;
    }

    /**
     * Reveals the view in a one-shot pulse: fadeIn runs first, from 0.003 to 0.7 over 500 ms, then
     * fadeOut jumps to 0.5 and drops to 0.001 over the next 500 ms. The view stays VISIBLE
     * afterwards at near-zero alpha.
     */
    public void animateActiveLayer(final ImageView rectActiveImageView) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rectActiveImageView, "alpha", .5f, .001f);
        fadeOut.setDuration(500);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rectActiveImageView, "alpha", .003f, .7f);
        fadeIn.setDuration(500);

        final AnimatorSet mAnimationSet = new AnimatorSet();

        mAnimationSet.play(fadeOut).after(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {

                // Needed because setParams creates every view as GONE, which would otherwise hide
                // the whole animation.
                rectActiveImageView.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        mAnimationSet.start();
    }


    @Override
    public void onDetailLevelChanged() {

    }

    @Override
    public void onDetailScaleChanged(double scale) {
        this.setScale(scale);
    }

}
