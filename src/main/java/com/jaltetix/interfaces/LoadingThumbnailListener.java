package com.jaltetix.interfaces;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Delivers a batch of thumbnail bitmaps once they are loaded.
 */
public interface LoadingThumbnailListener {

    void receiveThumbnailList (ArrayList<Bitmap> thumbnailsBitmap);
}
