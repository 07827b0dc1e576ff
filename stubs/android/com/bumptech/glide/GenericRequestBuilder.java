// Stand-in for Glide's GenericRequestBuilder: the options of one load and where it goes.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;

public abstract class GenericRequestBuilder<ModelType, TranscodeType> {
    final RequestManager requestManager;
    final ModelType model;
    RequestListener<? super ModelType, TranscodeType> requestListener;
    boolean skipMemoryCache;
    int placeholderId;

    GenericRequestBuilder(RequestManager requestManager, ModelType model) {
        this.requestManager = requestManager;
        this.model = model;
    }

    /** The delivered resource made from the decoded bitmap. */
    abstract TranscodeType transcode(Bitmap bitmap);

    abstract Target<TranscodeType> imageViewTarget(ImageView view);

    public Target<TranscodeType> into(ImageView view) {
        return into(imageViewTarget(view));
    }

    public <Y extends Target<TranscodeType>> Y into(Y target) {
        new LoadRequest<>(this, target, -1, -1).start();
        return target;
    }

    /**
     * Loads at the given size (-1: the image's own) with no view, into the caches only. As in Glide,
     * the load starts from the main thread's queue, after into() has returned.
     */
    public Target<TranscodeType> into(int width, int height) {
        Target<TranscodeType> target = new BaseTarget<TranscodeType>() {
            @Override
            public void onResourceReady(TranscodeType resource, GlideAnimation<? super TranscodeType> glideAnimation) {
            }
        };
        requestManager.glide.mainHandler.post(new LoadRequest<>(this, target, width, height)::start);
        return target;
    }
}
