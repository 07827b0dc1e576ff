/*
 * Callback contract for detail level changes and for detail scale changes.
 */
package com.jaltetix.qozix.tileview.detail;

public interface DetailLevelEventListener {
    public void onDetailLevelChanged();
    public void onDetailScaleChanged(double scale);
}
