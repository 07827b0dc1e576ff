/*
 * Loads GlideImage models as input streams for Glide. The base loader gets the image url from
 * getUrl. getFetcher wraps Glide's default fetcher in a TreatDataFetcher, which keys the load by
 * that url and caches it under the image's sub directory. The nested Factory is what the Glide
 * module registers, and it creates a new loader on each build call.
 */
package com.jaltetix.glide.utils.Glide.ModelLoaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.jaltetix.glide.models.GlideImage;

import java.io.InputStream;

/**
 * ModelLoader for GlideImage models.
 */
public class TreatModelLoader extends ASynchronizableImageLoader<GlideImage> {
    public TreatModelLoader(Context context, final int type) {
        super(context, type);
    }

    @Nullable
    @Override
    protected String getUrl(@NonNull GlideImage model, int width, int height) {
        return model.getImageUrl();
    }

    // the default fetcher is wrapped with TreatDataFetcher
    @Override
    public ASynchronizableDataFetcher<GlideImage> getFetcher(final DataFetcher<InputStream> defaultFetcher, @NonNull final GlideImage glideImage, int width, int height) {
        return new TreatDataFetcher(defaultFetcher, glideImage, width, height);
    }

    public static class Factory implements ModelLoaderFactory<GlideImage, InputStream> {
        @Override
        public ModelLoader<GlideImage, InputStream> build(Context context, GenericLoaderFactory factories, int type) {
            return new TreatModelLoader(context, type);
        }

        /**
         * The factory keeps no state, so teardown has nothing to release.
         */
        @Override public void teardown() {
        }
    }
}
