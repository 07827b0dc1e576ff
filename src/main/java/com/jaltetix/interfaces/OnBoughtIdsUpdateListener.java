package com.jaltetix.interfaces;

import java.util.Set;

/**
 * Receives the updated set of bought item ids.
 */
public interface OnBoughtIdsUpdateListener {

    void onBoughtIdsUpdate (Set<String> ids);
}
