package com.jaltetix.qozix.tileview.active.active2.data;

/**
 * Width and height of an active area's image. Equality is identity: every rect hotspot uses an
 * image of the same size, and each must stay its own map key.
 */
public class ImageSize {

    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
