/*
 * Builds a layer of oval hotspot highlights over a page, with one image view per hotspot item,
 * each pulsing in alpha once when created. A shared gray bitmap is decoded once, clipped to an
 * oval by getRoundedBitmap and reused by every view; each view places it on its hotspot through a
 * matrix from ActiveLayer2. setParams records each item's image size in a map, which callers can
 * pass to getBitmapRect to get that item's bounds at the current scale. The view registers with
 * the DetailManager at construction and follows its scale changes.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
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

public class OvalActiveView extends ScalingLayout implements DetailLevelEventListener {

    /**
     * Draws an opaque oval filling a pixels by pixels2 canvas, then draws the source with SRC_IN
     * so only the pixels inside the oval survive, giving the source region (0,0)-(pixels,pixels2)
     * clipped to an ellipse on a transparent background. The input bitmap is recycled before
     * returning, so the caller must not draw it afterwards.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap, int pixels, int pixels2) {
        Bitmap output = Bitmap.createBitmap(pixels, pixels2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = Color.argb(255, 232, 230, 223);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, pixels, pixels2);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        RectF oval = new RectF(0, 0, pixels, pixels2);
        canvas.drawOval(oval, paint);

        // SRC_IN keeps the bitmap's pixels only where the oval was already painted, so the oval
        // must be drawn first for the clip to work.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, rect, oval, paint);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return output;
    }

    /**
     * Shared by every instance: bmp acts as the once-only flag, while ovalBitmap is the clipped
     * copy the image views actually display.
     */
    private static Bitmap bmp;
    private static Bitmap ovalBitmap;
    private ActiveLayer2 activeLayer2;
    private Matrix matrix;
    private HotSpotActiveData activeData;
    private ImageView rectActiveImageView;
    private DetailManager dm;
    private int ovalWidth, ovalHeight;
    private HashMap<ActiveDataParent, ImageSize> ovalActiveDataInfos = new HashMap<>();
    private static int rectBmpWidth, rectBmpHeight;

    public OvalActiveView(Context context, DetailManager dm) {
        super(context);
        this.dm = dm;
        dm.addDetailLevelEventListener(this);
    }

    public void setParams(List<HotSpotActiveData> hotSpotActiveDatas) {
        // bmp stays non-null after the first call even though getRoundedBitmap recycles it, so the
        // decode and clipping happen once and later calls reuse ovalBitmap.
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(JaltetixApplication.getContext().getResources(), R.drawable.gray_rect);
            rectBmpWidth = bmp.getWidth();
            rectBmpHeight = bmp.getHeight();
            ovalBitmap = getRoundedBitmap(bmp, rectBmpWidth, rectBmpHeight);
        }
        for (int i = 0; i < hotSpotActiveDatas.size(); i++) {
            // Stores into the field, so after the loop the field holds the last item of the list.
            activeData = hotSpotActiveDatas.get(i);
            ImageView rectActiveImageView = new ImageView(JaltetixApplication.getContext());
            int pageScaledWidth = dm.getWidth();
            int pageScaledHeight = dm.getHeight();
            // Each view is sized to the whole page; the image matrix, not the view bounds, places
            // the oval on its hotspot.
            rectActiveImageView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth,
                    pageScaledHeight));
            ActiveLayer2 activeLayer2 = new ActiveLayer2(activeData, dm);
            Matrix matrix = activeLayer2.loadMatrix(1, ovalBitmap.getWidth(), ovalBitmap.getHeight());
            rectActiveImageView.setImageBitmap(ovalBitmap);
            rectActiveImageView.setScaleType(ImageView.ScaleType.MATRIX);
            rectActiveImageView.setImageMatrix(matrix);

            ImageSize imageSize = new ImageSize(ovalBitmap.getWidth(),
                    ovalBitmap.getHeight());
            ovalActiveDataInfos.put(activeData, imageSize);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rectActiveImageView, "alpha", .7f, .3f);
            fadeOut.setDuration(500);

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(rectActiveImageView, "alpha", .3f, .7f);
            fadeIn.setDuration(500);

            final AnimatorSet mAnimationSet = new AnimatorSet();
            // after(fadeIn) makes fadeIn run first, so alpha goes from 0.3 to 0.7 over 500 ms,
            // then back to 0.3 over the next 500 ms, once.
            mAnimationSet.play(fadeOut).after(fadeIn);
            mAnimationSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            mAnimationSet.start();
            addView(rectActiveImageView);
        }
    }

    /**
     * Maps the image rectangle through the item's matrix and then through the current detail
     * scale. For example, if the loaded matrix only translated by (200,300), a 100x50 image at
     * scale 0.5 maps to (100,150)-(150,175).
     */
    protected RectF getBitmapRect(ActiveDataParent activeData, ImageSize imageSize) {

        ActiveLayer2 activeLayer2 = new ActiveLayer2(activeData, dm);
        Matrix m = activeLayer2.loadMatrix(0, imageSize.getWidth(), imageSize.getHeight());
        m.postScale((float) dm.getScale(), (float) dm.getScale());

        RectF rect = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
        m.mapRect(rect);
        return rect;
    }

    public HashMap<ActiveDataParent, ImageSize> getActiveDataInfoMaps() {
        return ovalActiveDataInfos;
    }

    @Override
    public void onDetailLevelChanged() {

    }

    @Override
    public void onDetailScaleChanged(double scale) {
        this.setScale(scale);
    }
}
