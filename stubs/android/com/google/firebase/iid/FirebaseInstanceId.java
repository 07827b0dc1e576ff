/*
 * Stand-in for Firebase Instance ID (firebase-iid with FirebaseInstanceIdService is not served):
 * holds this install's push token, which stays the same until the push service refreshes it
 * (see FirebaseInstanceIdService). Only the members the app calls.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    /** The push service issued a new token: the next getToken() returns it. */
    synchronized void refresh() {
        token = null;
    }
}
