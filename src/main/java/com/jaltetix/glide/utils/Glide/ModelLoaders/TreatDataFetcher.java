package com.jaltetix.glide.utils.Glide.ModelLoaders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.data.DataFetcher;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.FileAndStorageUtils;

import java.io.InputStream;

/**
 * DataFetcher for GlideImage models, keyed by the image url and cached in the image's sub directory.
 */
public class TreatDataFetcher extends ASynchronizableDataFetcher<GlideImage> {

    private final String id;
    private final String subDir;

    /**
     * Url and sub directory are copied once here, so the id and cache folder stay fixed for this
     * fetcher.
     */
    public TreatDataFetcher(final DataFetcher<InputStream> defaultFetcher, @NonNull final GlideImage glideImage, int width, int height) {
        super(defaultFetcher, glideImage, width, height);
        this.id = glideImage.getImageUrl();
        this.subDir = glideImage.getSubDir();
    }

    /**
     * Main method - loads the image of the model
     * @param glideImage model
     * @param width width
     * @param height height
     * @return input stream of the image
     */
    @Nullable
    @Override
    public InputStream loadFromSynchro(@NonNull GlideImage glideImage, int width, int height) {
        // Width and height are ignored; the stream depends only on the model.
        return FileAndStorageUtils.getInputStream(glideImage);
    }

    @Override public String getId() {
        return id;
    }

    @Override
    public String getSubDir() {return subDir;}
}
