package com.jaltetix.qozix.tileview.hotspots;

import android.graphics.Region;

/**
 * A tappable region of the tile view, in content coordinates.
 */
public class HotSpot extends Region {
}
