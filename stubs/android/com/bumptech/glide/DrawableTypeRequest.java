// Stand-in for Glide's DrawableTypeRequest: a load that delivers a GlideDrawable, or a Bitmap after
// asBitmap().
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Builds a load that wraps the decoded Bitmap in a GlideDrawable; asBitmap() switches to a Bitmap
 * load that keeps the memory-cache and placeholder settings.
 */
public class DrawableTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, GlideDrawable> {

    DrawableTypeRequest(RequestManager requestManager, ModelType model) {
        super(requestManager, model);
    }

    public BitmapTypeRequest<ModelType> asBitmap() {
        BitmapTypeRequest<ModelType> request = new BitmapTypeRequest<>(requestManager, model);
        request.skipMemoryCache = skipMemoryCache;
        request.placeholderId = placeholderId;
        return request;
    }

    public DrawableTypeRequest<ModelType> listener(RequestListener<? super ModelType, GlideDrawable> requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public DrawableTypeRequest<ModelType> skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    public DrawableTypeRequest<ModelType> placeholder(int resourceId) {
        this.placeholderId = resourceId;
        return this;
    }

    /** This stand-in never animates. */
    public DrawableTypeRequest<ModelType> dontAnimate() {
        return this;
    }

    @Override
    GlideDrawable transcode(Bitmap bitmap) {
        return new GlideDrawable(requestManager.context.getResources(), bitmap);
    }

    @Override
    Target<GlideDrawable> imageViewTarget(ImageView view) {
        return new GlideDrawableImageViewTarget(view);
    }
}
