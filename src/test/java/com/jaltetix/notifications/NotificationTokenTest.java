/*
 * Checks that constructing a NotificationManager with the application gets the current Firebase
 * token stored by SharedPreferenceUtils, and that after FirebaseIDService handles an
 * INSTANCE_ID_EVENT the refreshed token takes its place. Both checks poll with await, since the
 * store happens in the background after the PublisherServer started in setUp is reached.
 */
package com.jaltetix.notifications;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.notifications.firebase.FirebaseIDService;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertNotEquals;

/**
 * The push token reaches the server (the app keeps it only once the server took it), and a refreshed
 * token is sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTokenTest {
    private PublisherServer publisher;

    @Before
    public void setUp() throws Exception {
        publisher = PublisherServer.start();
    }

    @After
    public void tearDown() {
        publisher.stop();
    }

    @Test
    public void tokenIsSentAndSentAgainWhenRefreshed() throws Exception {
        // The instance is not kept: the test only needs the work its construction sets off.
        new NotificationManager(RuntimeEnvironment.getApplication());
        String first = FirebaseInstanceId.getInstance().getToken();
        await(() -> first.equals(SharedPreferenceUtils.getNotificationToken()));

        // The push service announces a new token.
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        String refreshed = FirebaseInstanceId.getInstance().getToken();
        // The tokens must differ, or the second await would already pass on the first token.
        assertNotEquals(first, refreshed);
        await(() -> refreshed.equals(SharedPreferenceUtils.getNotificationToken()));
    }
}
