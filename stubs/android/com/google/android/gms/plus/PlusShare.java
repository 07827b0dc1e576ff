/*
 * Stand-in for Google+ PlusShare (play-services-plus is not served): builds the share intent for the
 * Google+ app, a plain-text send of the shared link. Only the members the app calls.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
    private static final String PLUS_PACKAGE = "com.google.android.apps.plus";

    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent;

        public Builder(Activity launchingActivity) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(PLUS_PACKAGE);
            intent.putExtra("com.google.android.apps.plus.CALLING_PACKAGE", launchingActivity.getPackageName());
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra(EXTRA_CONTENT_URL, uri == null ? null : uri.toString());
            intent.putExtra(Intent.EXTRA_TEXT, uri == null ? null : uri.toString());
            return this;
        }

        public Intent getIntent() {
            return new Intent(intent);
        }
    }
}
