package com.jaltetix.glide.utils.Glide.ModelLoaders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * DataFetcher that returns the model's stream from the device when loadFromSynchro has one, and
 * loads it with the network fetcher otherwise. Id and cache sub directory come from the subclass.
 */
public abstract class ASynchronizableDataFetcher<M> implements DataFetcher<InputStream> {
    private final DataFetcher<InputStream> networkFetcher;
    private final M model;
    private final int width;
    private final int height;
    private InputStream localStream;

    public ASynchronizableDataFetcher(DataFetcher<InputStream> networkFetcher, M model, int width, int height) {
        this.networkFetcher = networkFetcher;
        this.model = model;
        this.width = width;
        this.height = height;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        InputStream stream = loadFromSynchro(model, width, height);
        if (stream != null) {
            localStream = stream;
            return stream;
        }
        return networkFetcher.loadData(priority);
    }

    /**
     * @return the image from the device, or null to load it from the network
     */
    @Nullable
    public abstract InputStream loadFromSynchro(@NonNull M model, int width, int height);

    @Override
    public void cleanup() {
        if (localStream != null) {
            try {
                localStream.close();
            } catch (IOException ignored) {
            }
            localStream = null;
        }
        networkFetcher.cleanup();
    }

    @Override
    public void cancel() {
        networkFetcher.cancel();
    }
}
