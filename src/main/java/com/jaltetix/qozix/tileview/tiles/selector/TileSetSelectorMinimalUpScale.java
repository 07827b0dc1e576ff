/*
 * Returns the level just after the last one whose scale is below the target, scanning from the end
 * of the set; an empty set gives null and a single level is returned as is.
 */
package com.jaltetix.qozix.tileview.tiles.selector;

import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelSet;

public class TileSetSelectorMinimalUpScale implements TileSetSelector {


    @Override
    public DetailLevel find(double targetScale, DetailLevelSet detailLevelSet) {
        DetailLevel returnLevel;
        if (detailLevelSet.size() == 0) {
            returnLevel = null;
        } else if (detailLevelSet.size() == 1) {
            returnLevel = detailLevelSet.get(0);
        } else {
            returnLevel = null;
            int index = detailLevelSet.size() - 1;
            // walks from the largest level down; ends on the first level if none is below the target scale
            for (int i = index; i >= 0; i--) {
                returnLevel = detailLevelSet.get(i);
                if (returnLevel.getScale() < targetScale) {
                    if (i < index) {
                        // With scales 0.25, 0.5 and 1.0 in that order and a target of 0.6, the
                        // scan stops at 0.5 and returns 1.0, while a last level already below the
                        // target is kept.
                        returnLevel = detailLevelSet.get(i + 1);
                    }
                    break;
                }
            }
        }
        return returnLevel;
    }
}
