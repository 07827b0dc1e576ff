package com.jaltetix.datastorage;

import android.content.Context;

import com.jaltetix.JaltetixApplication;

import java.io.File;

/**
 * Where downloaded magazine resources live: the Glide disk cache root that MyGlideModule sets up
 * ("all" in the external cache directory), one folder per magazine id.
 */
public class StorageUtils {
    private static final String RES_DIRECTORY = "all";

    /**
     * Static helpers only; even reflective construction fails.
     */
    private StorageUtils() {
        throw new RuntimeException(StorageUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    /**
     * @return the resource root, or null when there is no external cache directory
     */
    public static File getResDirectory() {
        File cacheDir = JaltetixApplication.getContext().getExternalCacheDir();
        return cacheDir == null ? null : new File(cacheDir, RES_DIRECTORY);
    }

    public static File getSelectedResDirectory(Context context, String magazineId) {
        File cacheDir = context.getExternalCacheDir();
        return cacheDir == null ? null : new File(new File(cacheDir, RES_DIRECTORY), magazineId);
    }
}
