package com.jaltetix.interfaces;

/**
 * Reports toolbar title changes and toggles a percent display's visibility.
 */
public interface OnToolbarChangeListener {
    void onTitleChanged(String title);

    void onPercentVisibilityChanged (boolean isVisible);
}
