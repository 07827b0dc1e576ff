/*
 * Called once user info has loaded, naming its provider.
 */
package com.jaltetix.interfaces;

public interface UserInfoLoadListener {
    void onUserInfoComplete(String provider);
}
