/*
 * Receives a cover as a Bitmap once it has loaded.
 */
package com.jaltetix.interfaces;

import android.graphics.Bitmap;

public interface OnCoverLoadedListener {
    void onCoverLoaded(Bitmap bmp);
}
