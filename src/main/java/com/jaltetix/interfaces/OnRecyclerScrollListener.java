/*
 * Argument-free callback for a scroll of a recycler list.
 */
package com.jaltetix.interfaces;

public interface OnRecyclerScrollListener {
    void onScrolled();
}
