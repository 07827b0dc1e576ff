/*
 * Callback reporting currentPosition when the current page attaches.
 */
package com.jaltetix.interfaces;

public interface CurrentPageAttachListener {
    void onCurrentPageAttach(int currentPosition);
}
