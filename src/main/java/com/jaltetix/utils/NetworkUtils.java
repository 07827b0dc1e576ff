/*
 * Reports whether the device has a connected active network, using the connectivity service
 * reached through the application's stored context instead of a caller's.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltetix.JaltetixApplication;

public class NetworkUtils {
    private NetworkUtils() {
        throw new RuntimeException(NetworkUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    /**
     * True when the active network is connected. Safe to call from worker threads.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) JaltetixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the result is false
        // rather than an exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
