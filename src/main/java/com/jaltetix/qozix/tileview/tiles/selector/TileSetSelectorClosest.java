/*
 * Returns the detail level whose scale is nearest the target, or null when the set is empty.
 */
package com.jaltetix.qozix.tileview.tiles.selector;

import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelSet;

public class TileSetSelectorClosest implements TileSetSelector {
    @Override
    public DetailLevel find(double targetScale, DetailLevelSet detailLevelSet) {
        DetailLevel returnLevel = null;
        double diffToMatch = 0;
        for (DetailLevel detailLevel : detailLevelSet) {
            if (returnLevel == null) {
                returnLevel = detailLevel;
                // The first level seeds the best difference so that later levels have something to
                // compare against.
                diffToMatch = Math.abs(targetScale - returnLevel.getScale());
            } else {
                double diffToCurrent = Math.abs(targetScale - detailLevel.getScale());
                // Strict less-than keeps the earlier level on a tie, so with scales 0.5 and 1.5 a
                // target of 1.0 returns 0.5.
                if (diffToCurrent < diffToMatch) {
                    returnLevel = detailLevel;
                    diffToMatch = diffToCurrent;
                }
            }
        }
        return returnLevel;
    }
}
