package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the highlight shape of a rect hotspot.
 */
public class ActiveImageView extends ImageView {

    public ActiveImageView(Context context) {
        super(context);
    }
}
