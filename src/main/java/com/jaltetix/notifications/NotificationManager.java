/*
 * Builds and posts system notifications for incoming push messages. onNotificationReceived reads
 * the issue ID, type and cover URL from the data map and passes them to the private
 * showNotification. That method derives a notification ID, gets a builder from createBuilder and
 * posts through the platform notification service. createBuilder holds the settings every
 * notification shares: tap intent, icons, color, group, priority, sound and auto-cancel. The
 * context is held weakly and released by destroy, and creating an instance sends the push token.
 */
package com.jaltetix.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.interfaces.INotificationReceivedListener;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.VersionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public final class NotificationManager implements INotificationReceivedListener {
    private static final String GROUP_KEY_JALTETIX = "jaltetix";

    /**
     * Held weakly so this object does not keep the Context alive; get() returns null once the
     * Context has been collected.
     */
    private WeakReference<Context> mContext;

    public NotificationManager(@NonNull Context context) {
        mContext = new WeakReference<>(context);
        // Passing false makes the token lookup try the value cached in shared preferences first
        // and ask Firebase only if that is empty.
        NotificationSettingsManager.getInstance().sendToken(false);
    }

    /**
     * Posts a notification with no title or text that opens MagazineViewerActivity. ID 1 is both
     * the request code and the notification ID, so each call replaces the previous one.
     */
    static void showNotification(Context context) {
        Intent intent = new Intent(context, MagazineViewerActivity.class);
        // createBuilder later calls setFlags, which replaces this flag with SINGLE_TOP |
        // CLEAR_TOP.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationCompat.Builder builder = createBuilder(context, intent, 1);
        android.app.NotificationManager mNotificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, builder.build());
    }

    // INotificationReceivedListener

    @Override
    public void onNotificationReceived(@Nullable String title, @Nullable String messageBody, @Nullable Map<String, String> data) {
        String magazineID = null;
        String notificationType = null;
        String coverURL = null;

        if (data != null) {
            magazineID = data.get("issueID");
            notificationType = data.get("notificationType");
            coverURL = data.get("cover");
        }
        showNotification(messageBody, title, magazineID, notificationType, coverURL);
    }

    public final void destroy() {
        mContext = null;
    }

    private void showNotification(@Nullable String notificationBody, @Nullable String title, @Nullable String magID
                                 , @Nullable String notificationType, @Nullable String coverURL) {
        // A missing or unknown type stays 0, the same value as NEW_ISSUE.
        int type = 0;
        if(notificationType != null) {
            switch (notificationType) {
                case "NEW_ISSUE":
                    type = 0;
                    break;
                case "SUBSCRIPTION_EXPIRE":
                    type = 1;
                    break;
                case "APP_UPDATE":
                    type = 2;
                    break;
            }
        }

        Intent resultIntent = new Intent(mContext.get(), FragmentChangeActivity.class);
        int rand = new Random().nextInt(100);
        int messageID = rand;

        if (magID != null) {
            resultIntent.putExtra("issueID", magID);
            // magID must be a decimal integer string, or parseInt throws NumberFormatException.
            // Example: magID "500", APP_UPDATE (2) and rand 37 give 539. The same number is the
            // PendingIntent request code, and intents that differ only in extras match each other,
            // so a distinct code keeps FLAG_UPDATE_CURRENT from overwriting an earlier issueID.
            messageID = Integer.parseInt(magID) + type + rand;
        }

        NotificationCompat.Builder builder = createBuilder(mContext.get(), resultIntent, messageID);

        if (title != null) {
            builder.setContentTitle(title);
        }

        if (notificationBody != null) {
            builder.setContentText(notificationBody);
        }

        // The cover is downloaded synchronously on this thread. If that fails, no large icon is
        // set at all; the launcher icon is used only when no URL was sent.
        if (coverURL != null) {
            Bitmap coverBitmap = getBitmapFromURL(coverURL);
            if (coverBitmap != null) {
                builder.setLargeIcon(coverBitmap);
            }
        } else {
            Bitmap largeIcon = BitmapFactory.decodeResource(mContext.get().getResources(),
                    R.mipmap.ic_launcher);
            builder.setLargeIcon(largeIcon);
        }

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) mContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(messageID, builder.build());
    }

    private static int getNotificationIcon() {
        // From Lollipop the platform draws the small icon from its alpha channel only, so a white
        // drawable is used there and the launcher icon below that version.
        return VersionUtils.isHigherEqualToLollipop() ? R.drawable.ic_notification_white : R.mipmap.ic_launcher;
    }

    @Nullable
    private Bitmap getBitmapFromURL(@NonNull String src) {
        Bitmap bitmap;
        HttpURLConnection connection = null;
        try {
            // Passes to LogUtils whether this runs on the main thread; the download below blocks
            // whichever thread calls it.
            LogUtils.wtf(Looper.myLooper() == Looper.getMainLooper());
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for bytes that are not a decodable image, and that
                // null reaches the caller, which then skips the large icon.
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }

        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL also ends here with a null
            // bitmap and a null connection.
            LogUtils.wtf("Error: NotificationManager: can't create icon from url!");
            bitmap = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    @NonNull
    private static NotificationCompat.Builder createBuilder(Context context, Intent resultIntent, int notificationID) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        // Adds the back stack
        stackBuilder.addParentStack(FragmentChangeActivity.class);

        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        // setFlags replaces whatever flags the caller added, so every notification opens with
        // SINGLE_TOP and CLEAR_TOP.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notificationID,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setSmallIcon(getNotificationIcon());
        builder.setColor(ContextCompat.getColor(context, R.color.notification_background_color));
        builder.setGroup(GROUP_KEY_JALTETIX);
        builder.setStyle(new NotificationCompat.BigTextStyle());

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setAutoCancel(true);

        return builder;
    }
}
