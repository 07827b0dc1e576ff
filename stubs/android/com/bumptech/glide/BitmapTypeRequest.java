// Stand-in for Glide's BitmapTypeRequest: a load that delivers a Bitmap.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;

/**
 * Builds a load that hands the decoded Bitmap unchanged to its listener or a
 * BitmapImageViewTarget.
 */
public class BitmapTypeRequest<ModelType> extends GenericRequestBuilder<ModelType, Bitmap> {

    BitmapTypeRequest(RequestManager requestManager, ModelType model) {
        super(requestManager, model);
    }

    public BitmapTypeRequest<ModelType> listener(RequestListener<? super ModelType, Bitmap> requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    public BitmapTypeRequest<ModelType> skipMemoryCache(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    @Override
    Bitmap transcode(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    Target<Bitmap> imageViewTarget(ImageView view) {
        return new BitmapImageViewTarget(view);
    }
}
