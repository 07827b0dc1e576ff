/*
 * Keeps the page geometry, scale, viewport and detail levels in one place. Adding a level or
 * changing the scale reruns the level choice through the DetailLevelSet. Listeners hear about a
 * new level before they hear about the new scale. The setters for sizes, page size, magazine sizes
 * and viewport only store values and notify no one, so callers that change them must trigger their
 * own redraw or tile update.
 */
package com.jaltetix.qozix.tileview.detail;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Holds the page geometry (base size at scale 1, page size in page units, magazine sizes), the
 * current scale and viewport, and the detail levels. Listeners hear synchronously when the scale
 * or the chosen detail level changes.
 */
public class DetailManager {

    /**
     * Kept sorted by scale. Duplicates are found through DetailLevel.equals, which compares only
     * scale, so a second level with an existing scale is dropped.
     */
    private DetailLevelSet detailLevelSet = new DetailLevelSet();
    /**
     * Null until the selector first returns a level. A later null result keeps the previous level.
     */
    private DetailLevel currentDetailLevel;
    private ArrayList<DetailLevelEventListener> detailLevelEventListeners = new ArrayList<>();

    private int width;
    private int height;
    private int pageWidth;
    private int pageHeight;
    private int magazineWidth;
    private int magazineHeight;
    private int magazineScaleWidth;
    private int magazineScaleHeight;

    /**
     * Starts at 1. Setting the same value returns early, so no listener fires.
     */
    private double scale = 1;

    private Rect viewport = new Rect();

    public void addDetailLevelEventListener(DetailLevelEventListener listener) {
        detailLevelEventListeners.add(listener);
    }

    public void removeDetailLevelEventListener(DetailLevelEventListener listener) {
        detailLevelEventListeners.remove(listener);
    }

    public void addDetailLevel(DetailLevel detailLevel) {
        detailLevelSet.addDetailLevel(detailLevel);
        // Selection runs at once, so adding a level can make it current and fire
        // onDetailLevelChanged while the scale stays the same.
        update();
    }

    public DetailLevel getCurrentDetailLevel() {
        return currentDetailLevel;
    }

    public void setScale(double scale) {
        if (this.scale == scale) {
            return;
        }
        this.scale = scale;
        // update runs before the scale callbacks, so a listener clears or reloads for the new
        // level and is then rescaled.
        update();
        // Iterating over a copy lets a listener add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (DetailLevelEventListener listener : new ArrayList<>(detailLevelEventListeners)) {
            listener.onDetailScaleChanged(scale);
        }
    }

    public double getScale() {
        return scale;
    }

    /**
     * Selects the level for the current scale and tells the listeners when it is another one.
     */
    private void update() {
        DetailLevel detailLevel = detailLevelSet.find(scale);
        // A reference comparison against the set's own element, so choosing the same level again
        // announces nothing.
        if (detailLevel != null && detailLevel != currentDetailLevel) {
            currentDetailLevel = detailLevel;
            for (DetailLevelEventListener listener : new ArrayList<>(detailLevelEventListeners)) {
                listener.onDetailLevelChanged();
            }
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Truncates toward zero. For example, width 1000 at scale 0.333 gives 333.
     */
    public int getScaledWidth() {
        return (int) (width * scale);
    }

    public int getScaledHeight() {
        return (int) (height * scale);
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setMagazineSize(int magazineWidth, int magazineHeight) {
        this.magazineWidth = magazineWidth;
        this.magazineHeight = magazineHeight;
    }

    public int getMagazineHeight() {
        return magazineHeight;
    }

    public void setMagazineScaleSize(int magazineScaleWidth, int magazineScaleHeight) {
        this.magazineScaleWidth = magazineScaleWidth;
        this.magazineScaleHeight = magazineScaleHeight;
    }

    public int getMagazineScaleHeight() {
        return magazineScaleHeight;
    }

    /**
     * The visible area in scaled content pixels.
     */
    public void updateViewport(int left, int top, int right, int bottom) {
        // Updates the one shared Rect in place, so any caller holding it from getViewport sees the
        // new bounds.
        viewport.set(left, top, right, bottom);
    }

    public Rect getViewport() {
        return viewport;
    }

    /**
     * The viewport the active layers work with.
     */
    public Rect getComputedViewport() {
        // Returns the same Rect instance as getViewport, so changing either changes both.
        return viewport;
    }
}
