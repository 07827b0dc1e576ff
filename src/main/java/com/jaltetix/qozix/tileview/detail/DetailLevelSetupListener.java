/*
 * Single-method callback signalling that a detail level was added.
 */
package com.jaltetix.qozix.tileview.detail;

public interface DetailLevelSetupListener {

    void onDetailLevelAdded();

}
