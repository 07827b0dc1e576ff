/*
 * Callback receiving the tapped active item together with the tap's x and y.
 */
package com.jaltetix.qozix.tileview.active;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;

public interface ActiveEventListener {
    void onActiveTap(ActiveDataParent activeData, int x, int y);
}
