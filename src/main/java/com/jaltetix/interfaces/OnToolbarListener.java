package com.jaltetix.interfaces;

/**
 * Reports toolbar visibility and its currently visible height.
 */
public interface OnToolbarListener {
    void onToolbarVisibilityChanged (boolean isVisible);

    void onToolbarSizeChanged(int visibleHeight);

}
