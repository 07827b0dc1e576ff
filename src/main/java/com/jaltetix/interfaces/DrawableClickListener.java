/*
 * Click callback saying which of four sides of a view was hit.
 */
package com.jaltetix.interfaces;

import android.view.View;

public interface DrawableClickListener {
    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(View view, DrawablePosition target);
}
