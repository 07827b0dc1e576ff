/*
 * Creates a new RemoteApiService on every call and keeps only the most recent one in a static
 * field.
 */
package com.jaltetix.factory;

import com.jaltetix.manager.apiconnectionmanager.retrofit.RemoteApiService;

public class Factory {
    private static RemoteApiService remoteApiServce = null;

    public static RemoteApiService getRemoteApiService(String baseUrl, int type) {
        remoteApiServce = new RemoteApiService(baseUrl, type);
        return remoteApiServce;
    }
}
