/*
 * Configures Glide at startup. Disk caching goes to an unlimited cache in a folder named "all"
 * under the app's external cache directory, and GlideImage models are loaded to streams through
 * TreatModelLoader's factory.
 */
package com.jaltetix.glide.utils.Glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.ModelLoaders.TreatModelLoader;
import com.jaltetix.glide.utils.cache.ExternalUnlimitedCacheFactory;

import java.io.InputStream;

public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // cache definition
        String downloadDirectoryPath = "all";
        // If the device has no external cache directory, the factory's build returns no cache.
        builder.setDiskCache(new ExternalUnlimitedCacheFactory(context, downloadDirectoryPath));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        //custom modelLoader
        glide.register(GlideImage.class, InputStream.class, new TreatModelLoader.Factory());
    }
}
