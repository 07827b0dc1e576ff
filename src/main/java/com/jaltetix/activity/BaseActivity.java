/*
 * Base activity that attaches the sliding menu frame and sets the menu's behind offset: on tablets
 * the display width minus a third of a screen dimension, elsewhere a fixed dimension.
 */
package com.jaltetix.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.customview.slidingmenu.SlidingMenu;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class BaseActivity extends SlidingFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setBehindContentView(R.layout.menu_frame);
		
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		int offsetWidth;
		if (DeviceMetricsUtils.isTablet()) {
			
			int pageOrientation = JaltetixApplication.getPageOrientation();
			
			if(pageOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				
				// Landscape tablet example: width 1920 and height without status bar 1152 give
				// 1920 - 384 = 1536; in portrait, width 1200 gives 1200 - 400 = 800.
				offsetWidth = DeviceMetricsUtils.getDisplayWidth() - DeviceMetricsUtils.getDisplayHeightMinusStatus()/3;
			} else {
				offsetWidth = DeviceMetricsUtils.getDisplayWidth() - DeviceMetricsUtils.getDisplayWidth()/3;
			}
		} else {
			offsetWidth =  (int) getResources().getDimension(R.dimen.slidingmenu_offset);
		}
		
		sm.setBehindOffset(offsetWidth);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);		
	}	
}
