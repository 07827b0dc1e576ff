// Stand-in for Glide's GlideDrawableImageViewTarget.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class GlideDrawableImageViewTarget extends ImageViewTarget<GlideDrawable> {

    public GlideDrawableImageViewTarget(ImageView view) {
        super(view);
    }

    /**
     * Unlike Glide's target, nothing here starts an animated drawable.
     */
    @Override
    protected void setResource(GlideDrawable resource) {
        view.setImageDrawable(resource);
    }
}
