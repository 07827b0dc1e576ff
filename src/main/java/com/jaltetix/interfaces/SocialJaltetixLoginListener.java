package com.jaltetix.interfaces;

/**
 * Receives a completed social login as provider, id and display name.
 */
public interface SocialJaltetixLoginListener {

    void socialLogin(String provider, String id, String name);


}
