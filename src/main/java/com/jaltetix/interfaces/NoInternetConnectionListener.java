/*
 * Callbacks for showing the no-connection dialog and reacting to retry or dismiss.
 */
package com.jaltetix.interfaces;

public interface NoInternetConnectionListener {
    void showNoInternetDialog();

    void onReTry();

    void onDismiss();
}
