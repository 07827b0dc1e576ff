package com.jaltetix.qozix.tileview.detail;

import com.jaltetix.qozix.tileview.tiles.selector.TileSetSelector;
import com.jaltetix.qozix.tileview.tiles.selector.TileSetSelectorMinimalUpScale;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Detail levels in ascending scale, one per scale. The selector picks the level for a scale.
 */
public class DetailLevelSet extends LinkedList<DetailLevel> {

    private TileSetSelector tileSetSelector = new TileSetSelectorMinimalUpScale();

    public void addDetailLevel(DetailLevel detailLevel) {
        if (contains(detailLevel)) {
            return;
        }
        add(detailLevel);
        Collections.sort(this);
    }

    public DetailLevel find(double scale) {
        return tileSetSelector.find(scale, this);
    }
}
