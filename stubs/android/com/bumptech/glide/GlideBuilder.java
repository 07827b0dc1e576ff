// Stand-in for Glide's GlideBuilder: the options a GlideModule sets before Glide is made.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.cache.DiskCache;

public class GlideBuilder {
    DiskCache.Factory diskCacheFactory;

    public GlideBuilder setDiskCache(DiskCache.Factory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
        return this;
    }
}
