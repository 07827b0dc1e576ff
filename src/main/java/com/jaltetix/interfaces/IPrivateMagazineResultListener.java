/*
 * Called when a private magazine's password check succeeds; no failure callback exists.
 */
package com.jaltetix.interfaces;

public interface IPrivateMagazineResultListener {
    void onPrivateMagazinePasswordCheckSuccess();
}
