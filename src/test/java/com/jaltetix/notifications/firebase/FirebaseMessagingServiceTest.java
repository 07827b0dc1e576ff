/*
 * Registers a NotificationManager as the service's static receive listener, then delivers one
 * MESSAGING_EVENT intent carrying a notification title and body plus issueID and notificationType
 * data entries. It waits for the single notification and checks its title, its text, and that its
 * content intent targets FragmentChangeActivity with the same issueID extra. tearDown removes the
 * listener, since it is static and would otherwise carry over into later tests.
 */
package com.jaltetix.notifications.firebase;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.notifications.NotificationManager;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A pushed new-issue message becomes a system notification whose tap opens the app on the issue. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {
    private PublisherServer publisher;

    @Before
    public void setUp() throws Exception {
        publisher = PublisherServer.start();
    }

    @After
    public void tearDown() {
        FirebaseMessagingService.removeNotificationReceiveListener();
        publisher.stop();
    }

    @Test
    public void newIssueMessagePostsNotificationOpeningTheIssue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // As FragmentChangeActivity.initNotificationManager registers it.
        FirebaseMessagingService.setOnNotificationReceivedListener(new NotificationManager(context));

        // Extras prefixed "gcm.notification." form the message's notification part; the others are
        // data entries read by the app.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New issue")
                .putExtra("gcm.notification.body", "The spring issue is out")
                .putExtra("issueID", "102")
                .putExtra("notificationType", "NEW_ISSUE");
        // startCommand with flags 0 and start id 1 hands the intent to the service as the system
        // would.
        Robolectric.buildService(FirebaseMessagingService.class, push).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The post lands while the main looper runs, so await keeps running it until the count
        // reaches one.
        await(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("New issue", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The spring issue is out", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FragmentChangeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("102", tap.getStringExtra("issueID"));
    }
}
