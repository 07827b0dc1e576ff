/*
 * Picks a detail level by comparing the scale against switch points kept in insertion order, one
 * fewer than there are levels.
 */
package com.jaltetix.qozix.tileview.tiles.selector;

import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelSet;

import java.util.ArrayList;
import java.util.List;

public class TileSetSelectorByRange implements TileSetSelector {

    /**
     * Entry i is the exclusive upper bound of the scale for level i.
     */
    private List<Double> switchPoint = new ArrayList<>();

    @Override
    public DetailLevel find(double scale, DetailLevelSet detailLevelSet) {
        DetailLevel returnDetailLevel = null;
        int totalLevels = detailLevelSet.size();
        int totalSwitches = switchPoint.size();
        // With levels A, B and C and switch points 0.5 and 1.0, scale 0.7 gives B and scale 1.0
        // gives C, while an empty set or a count mismatch yields null.
        if (totalLevels != 0 && totalLevels == totalSwitches + 1) {
            for (int i = 0; i < totalSwitches; i++) {
                double thisSwitchPoint = switchPoint.get(i);
                if (scale < thisSwitchPoint) {
                    return detailLevelSet.get(i);
                }
            }
            returnDetailLevel = detailLevelSet.get(totalLevels - 1);
        }
        return returnDetailLevel;
    }

    public void add(double value) {
        switchPoint.add(value);
    }

}
