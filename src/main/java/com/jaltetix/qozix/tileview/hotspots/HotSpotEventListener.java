/*
 * Callback that receives a tapped HotSpot with the tap's x and y.
 */
package com.jaltetix.qozix.tileview.hotspots;

public interface HotSpotEventListener {
	void onHotSpotTap(HotSpot hotSpot, int x, int y);
}
