package com.jaltetix.glide.utils;

import com.jaltetix.glide.models.GlideImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads images kept on the device.
 */
public class FileAndStorageUtils {

    /**
     * @return a stream of the image's file, or null when it has no file path or the file is
     * missing, so that the image is loaded from its url
     */
    public static InputStream getInputStream(GlideImage glideImage) {
        String filePath = glideImage.getFilePathToImage();
        if (filePath == null) {
            return null;
        }
        try {
            return new FileInputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
