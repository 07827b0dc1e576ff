/*
 * Callback that receives the tapped marker View with the tap's x and y.
 */
package com.jaltetix.qozix.tileview.markers;

import android.view.View;

public interface MarkerEventListener {
	void onMarkerTap(View v, int x, int y);
}
