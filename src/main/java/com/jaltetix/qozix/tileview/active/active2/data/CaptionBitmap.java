/*
 * Mutable holder that pairs a Bitmap with container sizes; the constructor sets only the bitmap,
 * so the three int sizes stay 0 until their setters run.
 */
package com.jaltetix.qozix.tileview.active.active2.data;

import android.graphics.Bitmap;

public class CaptionBitmap {

    private Bitmap bitmap;

    /**
     * The current height is kept apart from the initial height below, and nothing here keeps the
     * two in step.
     */
    private int containerHeight;

    private int intialContainerHeight;

    private int intialContainerWidth;

    /**
     * The bitmap reference is stored as given and can be swapped later through setBitmap.
     */
    public CaptionBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public int getIntialContainerHeight() {
        return intialContainerHeight;
    }

    public void setIntialContainerHeight(int intialContainerHeight) {
        this.intialContainerHeight = intialContainerHeight;
    }

    public int getIntialContainerWidth() {
        return intialContainerWidth;
    }

    public void setIntialContainerWidth(int intialContainerWidth) {
        this.intialContainerWidth = intialContainerWidth;
    }
}
