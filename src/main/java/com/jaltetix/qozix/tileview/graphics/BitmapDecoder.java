package com.jaltetix.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Decodes a Bitmap from the path passed in.
 */
public interface BitmapDecoder {

    /**
     * Implementations may return null; the assets one does so whenever opening or decoding fails.
     */
    public Bitmap decode(String hashKey, Context c);

}
