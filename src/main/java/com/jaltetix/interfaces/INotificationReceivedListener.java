package com.jaltetix.interfaces;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Receives a notification's title, message and extra key/value data, any of which may be null.
 */
public interface INotificationReceivedListener {

    void onNotificationReceived(@Nullable String title, @Nullable String message,
                                @Nullable Map<String, String> additionalData);
}
