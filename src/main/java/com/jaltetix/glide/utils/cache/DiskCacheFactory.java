package com.jaltetix.glide.utils.cache;

import java.io.File;

/**
 * Factory building an unlimited disk cache in a lazily resolved directory.
 */
public class DiskCacheFactory implements com.bumptech.glide.load.engine.cache.DiskCache.Factory {
    private final CacheDirectoryGetter cacheDirectoryGetter;

    /**
     * Interface for lazy getting the cache directory.
     */
    public interface CacheDirectoryGetter {
        File getCacheDirectory();
    }

    /**
     * @param diskCacheFolder     The root folder for the cache directory.
     */
    public DiskCacheFactory(final String diskCacheFolder) {
        // The path is turned into a File only when build() runs, not here.
        this(
                new CacheDirectoryGetter() {
                    @Override
                    public File getCacheDirectory() {
                        return new File(diskCacheFolder);
                    }
                }
        );
    }

    /**
     * @param diskCacheFolder     The root folder for the cache directory.
     */
    public DiskCacheFactory(final String diskCacheFolder, final String diskCacheName) {
        this(new CacheDirectoryGetter() {
                 @Override
                 public File getCacheDirectory() {
                     return new File(diskCacheFolder, diskCacheName);
                 }
             }
        );
    }


    /**
     * Uses the given directory getter to construct the cache directory.
     *
     * @param cacheDirectoryGetter The interface that will return the cache directory.
     */
    public DiskCacheFactory(CacheDirectoryGetter cacheDirectoryGetter) {
        this.cacheDirectoryGetter = cacheDirectoryGetter;
    }

    @Override
    public com.bumptech.glide.load.engine.cache.DiskCache build() {
        // The directory is resolved on every build; a getter returning null gives no cache.
        File cacheDirectory = cacheDirectoryGetter.getCacheDirectory();

        if (cacheDirectory == null) {
            return null;
        }
        // mkdirs() is false when the directory already exists, and that case still passes. Null is
        // returned only when the path is missing or is not a directory.
        if (!cacheDirectory.mkdirs() && (!cacheDirectory.exists() || !cacheDirectory.isDirectory())) {
            return null;
        }

        // Returns the shared wrapper, whose directory is set by its first build.
        return UnlimitedDiskCacheWrapper.get(cacheDirectory);
    }
}
