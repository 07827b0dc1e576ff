/*
 * Callback for a back press, carrying the currently selected position.
 */
package com.jaltetix.interfaces;

public interface BackPressedListener {
    void onBackPressed(int selectedPos);
}
