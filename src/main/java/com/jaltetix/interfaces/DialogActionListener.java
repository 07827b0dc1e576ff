/*
 * Callbacks for flipping to a tagged fragment and flipping back.
 */
package com.jaltetix.interfaces;

import android.support.v4.app.Fragment;

public interface DialogActionListener {
    void flipPage(Fragment fragment, String tagName);

    void flipBack(boolean twoTimes);
}
