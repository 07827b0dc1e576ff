package com.jaltetix.interfaces;

/**
 * Asks the implementer to store the given page position.
 */
public interface OnPagePositionStoreListener {
    void storePagePosition(int position);
}
