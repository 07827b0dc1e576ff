// Stand-in for the modified Glide's DiskCache: entries are kept per sub-directory, the one the
// fetcher of a load names (DataFetcher.getSubDir()).
package com.bumptech.glide.load.engine.cache;

import com.bumptech.glide.load.Key;

import java.io.File;

public interface DiskCache {

    /** Makes the cache when Glide is set up (GlideBuilder.setDiskCache). */
    interface Factory {
        DiskCache build();
    }

    /** Writes one entry's data to the file it is given; false when it wrote nothing. */
    interface Writer {
        boolean write(File file);
    }

    /** The cached file of key in subDir, or null. */
    File get(String subDir, Key key);

    void put(String subDir, Key key, Writer writer);

    void delete(Key key);

    void clear();
}
