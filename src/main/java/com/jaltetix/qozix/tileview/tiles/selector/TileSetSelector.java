/*
 * Declares the strategy that picks one detail level from a set for a given scale.
 */
package com.jaltetix.qozix.tileview.tiles.selector;

import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelSet;

public interface TileSetSelector {
    public DetailLevel find(double scale, DetailLevelSet detailLevelSet);
}
