/*
 * Sizes a root layout to fill the screen below the system bars, using heights from
 * DeviceMetricsUtils and writing them into the layout's existing params object.
 */
package com.jaltetix.utils;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class ScrollUtils {

	public static void setRootElementHeight(LinearLayout currentActivityRootLayout){
		ViewGroup.LayoutParams layoutParams = currentActivityRootLayout.getLayoutParams();
		layoutParams.height = DeviceMetricsUtils.getDisplayHeightMinusStatusAction();
	}

	/**
	 * Subtracts the caller's toolbar height instead of the theme's action-bar size.
	 */
	public static void setRootElementHeight(RelativeLayout rl, int toolbarHeight){
		ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
		layoutParams.height = DeviceMetricsUtils.getDisplayHeightMinusStatus() - toolbarHeight;
	}
}
