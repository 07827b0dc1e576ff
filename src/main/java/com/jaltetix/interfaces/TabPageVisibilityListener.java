package com.jaltetix.interfaces;

/**
 * Asks the implementer to toggle the tab page indicator's visibility.
 */
public interface TabPageVisibilityListener {
    public void changeTabPageIndicatorVisibility ();
}
