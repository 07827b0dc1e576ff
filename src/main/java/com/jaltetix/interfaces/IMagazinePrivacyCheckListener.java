/*
 * Starts a privacy check for magID and reports success to listener.
 */
package com.jaltetix.interfaces;

public interface IMagazinePrivacyCheckListener {
    void checkMagazinePrivacy(IPrivateMagazineResultListener listener, String magID);
}
