/*
 * Tile view activity that adds no behaviour; onCreate only defers to TileViewActivity.
 */
package com.jaltetix.qozix;

import android.os.Bundle;

public class LargeImageTileViewActivity extends TileViewActivity {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}


}
