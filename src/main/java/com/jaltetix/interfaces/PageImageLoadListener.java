package com.jaltetix.interfaces;

/**
 * Reports page image loads, either a batch or one page, with its origin position.
 */
public interface PageImageLoadListener {
    void onPageLoadCompleted(int fromPosition);

    void onSinglePageLoadCompleted(int pagePosition, int fromPosition);
}
