package com.jaltetix.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private IntentUtils() {
        throw new RuntimeException(IntentUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    /**
     * Opens the store page; without an app to open it, nothing happens.
     */
    public static void launchInPlayStore(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * @param email the recipient, or null to let the user pick one
     */
    public static Intent emailIntent(String email, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (email == null ? "" : email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }
}
