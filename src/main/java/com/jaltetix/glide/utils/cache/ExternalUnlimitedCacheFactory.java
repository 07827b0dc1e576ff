package com.jaltetix.glide.utils.cache;

import android.content.Context;

import java.io.File;

/**
 * Provides a cache that stores data in app specific external cache directory.
 */
public class ExternalUnlimitedCacheFactory extends DiskCacheFactory {
    public ExternalUnlimitedCacheFactory(final Context context) {
        this(context, "image_manager_disk_cache");
    }

    /**
     * @param context     An app-context used to access cache directory.
     * @param diskCacheName Folder created in external cache directory.
     */
    public ExternalUnlimitedCacheFactory(final Context context, final String diskCacheName) {
        super(
                new CacheDirectoryGetter() {
                    @Override
                    public File getCacheDirectory() {
                        // getExternalCacheDir() is null when external storage is unavailable;
                        // build() then returns null.
                        File cacheDirectory = context.getExternalCacheDir();

                        if (cacheDirectory == null) {
                            return null;
                        }

                        // A null name uses the external cache directory itself.
                        if (diskCacheName != null) {
                            return new File(cacheDirectory, diskCacheName);
                        }

                        return cacheDirectory;
                    }
                }
        );
    }
}
