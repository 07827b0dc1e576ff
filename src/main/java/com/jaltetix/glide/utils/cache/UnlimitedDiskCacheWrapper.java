/*
 * Serves Glide's disk cache from one process-wide instance that keeps a separate
 * UnlimitedDiskCache for each sub directory. SafeKeyGenerator turns keys into file names. get
 * opens a cache for the requested sub directory under the root and stores it in a field, and put,
 * delete and clear then use that field, so get must run before them.
 */
package com.jaltetix.glide.utils.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.EngineKey;
import com.jaltetix.glide.utils.cache.naming.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;

public class UnlimitedDiskCacheWrapper implements com.bumptech.glide.load.engine.cache.DiskCache {
    private static UnlimitedDiskCacheWrapper wrapper = null;

    private UnlimitedDiskCache unlimitedDiskCache;

    private final SafeKeyGenerator safeKeyGenerator;
    private final File directory;

    /**
     * Only the first call's directory counts; later calls return the same instance whatever
     * directory they pass.
     */
    public synchronized static com.bumptech.glide.load.engine.cache.DiskCache get(File directory)  {
        if(wrapper == null){
            wrapper = new UnlimitedDiskCacheWrapper(directory);
        }
        return wrapper;
    }

    protected UnlimitedDiskCacheWrapper(File directory) {
        this.directory = directory;
        safeKeyGenerator = new SafeKeyGenerator();
    }

    private synchronized UnlimitedDiskCache getDiskCache(String subDir) throws IOException {
        String directoryPath = directory.getPath()  + "/" + subDir;
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Each call replaces the shared field, so later put, delete and clear act on the cache of
        // the latest get's sub directory.
        unlimitedDiskCache = new UnlimitedDiskCache(dir);
        return unlimitedDiskCache;
    }

    @Override
    public File get(String subDir, Key key) {
        File result = null;
        ((EngineKey) key).getId();
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try {
            result = getDiskCache(subDir).get(safeKey);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void put(String subDir, Key key, com.bumptech.glide.load.engine.cache.DiskCache.Writer writer) {
        ((EngineKey) key).getId();
        String safeKey = safeKeyGenerator.getSafeKey(key);
        String directoryPath = directory.getPath()  + "/" + subDir;
        File dir = new File(directoryPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The entry is written into dir for this subDir, but through the cache object created by
        // the last get.
        unlimitedDiskCache.save(dir, safeKey, writer);
    }

    @Override
    public void delete(Key key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try {
            unlimitedDiskCache.remove(safeKey);
        } catch (Exception ex) {
        }
    }

    @Override
    public void clear() {
        unlimitedDiskCache.clear();

    }
}
