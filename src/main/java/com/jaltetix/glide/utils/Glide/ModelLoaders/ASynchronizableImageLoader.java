package com.jaltetix.glide.utils.Glide.ModelLoaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

/**
 * ModelLoader that reads a model from the device first and from its url otherwise: the network
 * fetcher of the url is handed to the fetcher the subclass makes.
 */
public abstract class ASynchronizableImageLoader<M> implements ModelLoader<M, InputStream> {
    private final ModelLoader<GlideUrl, InputStream> urlLoader;

    /**
     * The url loader is the one of the same Glide instance type, so the network loads belong to
     * that type.
     */
    public ASynchronizableImageLoader(Context context, int type) {
        urlLoader = Glide.buildModelLoader(GlideUrl.class, InputStream.class, context, type);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(M model, int width, int height) {
        DataFetcher<InputStream> networkFetcher = urlLoader.getResourceFetcher(new GlideUrl(getUrl(model, width, height)), width, height);
        return getFetcher(networkFetcher, model, width, height);
    }

    @Nullable
    protected abstract String getUrl(@NonNull M model, int width, int height);

    public abstract ASynchronizableDataFetcher<M> getFetcher(DataFetcher<InputStream> networkFetcher, @NonNull M model, int width, int height);
}
