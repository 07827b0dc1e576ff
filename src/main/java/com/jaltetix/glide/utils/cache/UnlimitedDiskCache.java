package com.jaltetix.glide.utils.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.io.IOException;

/**
 * Disk cache of one directory with no size limit: each entry is a file named by its key.
 */
public class UnlimitedDiskCache {
    private static final String TEMP_SUFFIX = ".tmp";

    private final File dir;

    public UnlimitedDiskCache(File dir) {
        this.dir = dir;
    }

    /**
     * @return the entry's file, or null when there is none
     */
    public File get(String key) throws IOException {
        File file = new File(dir, key);
        return file.exists() ? file : null;
    }

    /**
     * The writer writes into a temporary file, which becomes the entry only when the writing
     * succeeded, so a broken write leaves no entry.
     */
    public void save(File dir, String key, DiskCache.Writer writer) {
        File tempFile = new File(dir, key + TEMP_SUFFIX);
        if (writer.write(tempFile)) {
            tempFile.renameTo(new File(dir, key));
        }
        tempFile.delete();
    }

    public void remove(String key) {
        new File(dir, key).delete();
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
