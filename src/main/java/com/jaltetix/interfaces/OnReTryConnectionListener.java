/*
 * Retry and dismiss callbacks, without NoInternetConnectionListener's dialog-showing call.
 */
package com.jaltetix.interfaces;

public interface OnReTryConnectionListener {
    void onReTry();

    void onDismiss();
}
