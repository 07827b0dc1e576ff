/*
 * Mutable pair of a graphics Matrix and an ImageSize, each replaceable through its setter.
 */
package com.jaltetix.qozix.tileview.active.active2.data;

import android.graphics.Matrix;

public class ImageInfo {

    private Matrix matrix;
    private ImageSize imageSize;


    /**
     * Neither argument is checked or copied, so later changes to the passed Matrix show through
     * getMatrix.
     */
    public ImageInfo(Matrix matrix, ImageSize imageSize) {
        this.matrix = matrix;
        this.imageSize = imageSize;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }
}
