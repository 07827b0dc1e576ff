/*
 * Drives a pushed NEW_ISSUE message through to the reader. tap runs FirebaseMessagingService on a
 * messaging intent, waits for the single notification it posts, cancels it and returns the intent
 * its content PendingIntent would send. Launching FragmentChangeActivity with that intent, or
 * delivering it through newIntent, must start MagazineViewerActivity with the issue id in
 * MAGAZINE_ID, which awaitViewer polls for. A fresh PublisherServer per test answers the lookups.
 * The second test checks that an unknown id opens a message dialog and that a protected one opens
 * the password page instead of the viewer.
 */
package com.jaltetix.notifications;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.notifications.firebase.FirebaseMessagingService;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

/** A pushed new-issue message, received while the app runs, opens that issue when its notification is tapped. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        server = PublisherServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so it is ready to
     * receive intents.
     */
    private static ActivityController<FragmentChangeActivity> launch(Intent intent) {
        return Robolectric.buildActivity(FragmentChangeActivity.class, intent).setup();
    }

    /** Taps the notification posted for the issue: the app opens on it (cold start, or the running one). */
    private static Intent tap(String issueId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New issue").putExtra("issueID", issueId)
                .putExtra("notificationType", "NEW_ISSUE")).create().startCommand(0, 1);
        // The posted notification is read back through Robolectric's shadow of the system
        // NotificationManager.
        android.app.NotificationManager system = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(system);
        // await keeps the main looper running until exactly one notification is posted.
        await(() -> notifications.size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        // Clearing the shadow's list lets the next tap's size() == 1 wait see only its own
        // notification.
        system.cancelAll();
        // getSavedIntent returns the Intent wrapped in the PendingIntent, which the test then
        // delivers as if the tap had fired it.
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    private static Intent awaitViewer(FragmentChangeActivity app) throws Exception {
        // A one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes the entry it returns, so it can't be fetched a second time.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MagazineViewerActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void tappedNewIssueNotificationsOpenTheirIssues() throws Exception {
        // The app registers its notification manager when it starts; the message arrives meanwhile.
        ActivityController<FragmentChangeActivity> first = launch(new Intent(Intent.ACTION_MAIN));
        Intent tapped = tap("101");
        // Tearing the first activity down makes the next launch a cold start from the tapped
        // intent alone.
        first.pause().stop().destroy();

        // Closed app: the tap starts it on the issue.
        ActivityController<FragmentChangeActivity> running = launch(tapped);
        FragmentChangeActivity app = running.get();
        assertEquals("101", awaitViewer(app).getStringExtra("MAGAZINE_ID"));

        // Running app (singleTop): a later message's tap reaches it as a new intent, on its own issue.
        ActivityInfo info = app.getPackageManager().getActivityInfo(app.getComponentName(), PackageManager.GET_META_DATA);
        // singleTop is what routes a later tap into onNewIntent of the existing activity; the
        // manifest value is asserted before the test relies on it.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        Intent second = tap("103");
        // newIntent on the controller delivers the intent to onNewIntent, as the system does for a
        // singleTop activity already on top.
        running.newIntent(second);
        assertEquals("103", awaitViewer(app).getStringExtra("MAGAZINE_ID"));
    }

    @Test
    public void unknownIssueIsReportedAndAProtectedOneAsksForItsPassword() throws Exception {
        ActivityController<FragmentChangeActivity> running = launch(new Intent(Intent.ACTION_MAIN));
        FragmentChangeActivity app = running.get();

        // The issue id is put in the "issueID" extra, the same key the notification's tap intent
        // uses.
        running.newIntent(new Intent(app, FragmentChangeActivity.class).putExtra("issueID", "999"));
        await(() -> app.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null);
        TextView description = (TextView) ((MessageDialogFragment) app.getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.TAG)).getDialog().findViewById(R.id.tv_description);
        assertEquals(app.getString(R.string.jcsip_status_magazine_doesnt_exist), description.getText().toString());

        running.newIntent(new Intent(app, FragmentChangeActivity.class).putExtra("issueID", "202"));
        // The password page is a child fragment tagged "dialog_content" inside the fragment tagged
        // "settings".
        await(() -> app.getSupportFragmentManager().findFragmentByTag("settings") != null);
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager()
                .findFragmentByTag("dialog_content") instanceof MagazinesPasswordFragment);
        // No started activity means the viewer was not opened for the protected issue.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Asked again while its page is open (the page sits in the "settings" holder): the page stays.
        app.checkMagazinePrivacy(() -> { throw new AssertionError("opened without the password"); }, "202");
        // idle() runs anything the second check posted before the page is looked up again; the
        // callback would throw if the issue had opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager()
                .findFragmentByTag("dialog_content") instanceof MagazinesPasswordFragment);
    }
}
