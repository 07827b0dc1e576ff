package com.jaltetix.qozix.tileview.active.active2.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A prepared gallery frame and the matrix that places it on the page.
 */
public class ModifiedBitmap {

    private Bitmap bitmap;
    private Matrix matrix;

    public ModifiedBitmap(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        this.matrix = matrix;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
