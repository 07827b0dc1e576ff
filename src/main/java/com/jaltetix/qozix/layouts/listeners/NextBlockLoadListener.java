/*
 * Callback reporting that the block with the given ordinal loaded, plus a blocking flag.
 */
package com.jaltetix.qozix.layouts.listeners;

public interface NextBlockLoadListener {
    void nextBlockLoaded(int ordinal, boolean blocking);
}
