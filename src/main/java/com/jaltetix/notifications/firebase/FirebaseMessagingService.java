/*
 * A single static slot holds the listener, so one registration serves every service instance and
 * each later set replaces the earlier one. onMessageReceived reads the slot once into a local
 * before its null check, so the check and the call use the same reference even if a removal
 * happens in between.
 */
package com.jaltetix.notifications.firebase;

import com.google.firebase.messaging.RemoteMessage;
import com.jaltetix.interfaces.INotificationReceivedListener;

/**
 * Receives the push messages and hands title, body and data ("issueID", "notificationType",
 * "cover") to the listener FragmentChangeActivity registers. Without a listener the message is
 * dropped.
 */
public final class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static INotificationReceivedListener sNotificationReceivedListener;

    public static void setOnNotificationReceivedListener(INotificationReceivedListener listener) {
        sNotificationReceivedListener = listener;
    }

    public static void removeNotificationReceiveListener() {
        sNotificationReceivedListener = null;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body stay null for a data-only message, which has no notification part; the
        // listener still gets the data map.
        String title = null;
        String body = null;
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }

        INotificationReceivedListener listener = sNotificationReceivedListener;
        if (listener != null) {
            listener.onNotificationReceived(title, body, remoteMessage.getData());
        }
    }
}
