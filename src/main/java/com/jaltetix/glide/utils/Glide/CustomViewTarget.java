/*
 * Binds Glide bitmap loads to a GlideView: a ready bitmap goes to setBitmap, and a cleared load
 * puts the placeholder into the cover image through setImage.
 */
package com.jaltetix.glide.utils.Glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;

public class CustomViewTarget extends ViewTarget<GlideView, Bitmap> {

    public CustomViewTarget(GlideView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        view.setBitmap(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // The base class cleanup runs before the view is reset to the placeholder.
        super.onLoadCleared(placeholder);
        // clean the target view
        view.setImage(placeholder);
    }
}
