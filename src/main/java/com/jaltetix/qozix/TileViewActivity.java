package com.jaltetix.qozix;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base activity of the tile view samples.
 */
public class TileViewActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
