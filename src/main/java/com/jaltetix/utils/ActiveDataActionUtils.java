/*
 * Static helpers that carry out actions encoded in link strings: opening a web view, jumping to a
 * page after a confirmation dialog, showing an HTML popup built from embedded JSON, and playing a
 * YouTube or Vimeo video in a Custom Tab. It also starts an email chooser. Each action method
 * takes the raw link and cuts out its own part, either the text after the first colon or
 * everything from the first brace. The static pageNumber is shared by getPageNumberFromLink,
 * goToPage and the dialog callback. The Custom Tabs client, session and bound connection stay in
 * static fields across calls to popupVideo.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.WebViewActivity;
import com.jaltetix.customview.DeactivatableViewPager;
import com.jaltetix.interfaces.GoToPageDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDataActionUtils {
    /**
     * Written by getPageNumberFromLink and goToPage; goToPage's confirm callback reads it when Yes
     * is tapped, not when the callback is created.
     */
    private static int pageNumber;
    private static CustomTabsClient mCustomTabsClient;
    private static CustomTabsSession mCustomTabsSession;
    private static CustomTabsServiceConnection mBoundServiceConnection;

    /**
     * Starts WebViewActivity with the link under the extra key "content". The intent is built on
     * the application context but started from the caller's context.
     */
    public static void openInent(String link, Context context) {
        Context mContext = JaltetixApplication.getContext();
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("content", link);
        context.startActivity(intent);
    }

    /**
     * Drops the first character and every ']' and then parses the rest, so "[12]" becomes "12" and
     * returns 12. The result is also stored in pageNumber, and non-numeric input throws
     * NumberFormatException.
     */
    public static int getPageNumberFromLink(String link) {
        pageNumber = Integer.parseInt(link.substring(1).replace("]", ""));
        return pageNumber;
    }

    public static void goToPage(FragmentActivity activity, int page, final DeactivatableViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        pageNumber = page;
        // In landscape the page is mapped to a pager position: an odd page p gives p/2 - 1 (7
        // gives 2), and an even page gives p/2 (8 gives 4). Portrait keeps the page as given.
        if (!JaltetixApplication.isOrientationPortrait()) {
            if (pageNumber % 2 == 1) {
                pageNumber = (pageNumber / 2) - 1;
            } else {
                pageNumber = pageNumber / 2;
            }
        }
        // The dialog shows the mapped number, and only Yes moves the pager. It moves to pageNumber
        // - 1 because pager positions start at zero.
        DialogUtils.goToPageDialog(activity, pageNumber, new GoToPageDialogListener() {
            @Override
            public void goToPage() {
                viewPager.setCurrentItem(pageNumber - 1);
            }
        });
    }

    public static void popupHTML(String link, Context context) {
        if (context == null) {
            return;
        }
        // The JSON object is taken from the first '{' to the end of the link, so the link must
        // contain one.
        String json = link.substring(link.indexOf("{"));
        try {
            JSONObject htmlJsonObject = new JSONObject(json);
            // optInt yields 0 for a missing key, which leaves the minimum width or height at 0.
            int htmlWidth = htmlJsonObject.optInt("htmlWidth");
            int htmlHeight = htmlJsonObject.optInt("htmlHeight");
            String htmlString = htmlJsonObject.optString("htmlString");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(com.jaltetix.R.layout.dialog_popup_html_layout, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_html);
            // Lets links inside the rendered HTML be tapped from the dialog.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(htmlString));
            layout.setMinimumWidth(htmlWidth);
            layout.setMinimumHeight(htmlHeight);
            builder.setView(layout);
            builder.show();
        } catch (JSONException e) {
            Log.i("JsonException", e.toString());
        }
    }

    public static void popupOnlineVideo(String link, Context context, int videoType) {
        // The video id is everything after the first colon. Type 5 opens YouTube, type 6 opens
        // Vimeo, and any other type does nothing.
        String videoId = link.substring(link.indexOf(":") + 1);
        switch (videoType) {
            case 5:
                showYoutube(context, videoId);
                break;
            case 6:
                showVimeo(context, videoId);
                break;
            default:
        }
    }

    private static void showYoutube(Context context, String videoId) {
        String url = "https://www.youtube.com/watch?v=" + videoId;
        popupVideo(context, url);
    }

    private static void showVimeo(Context context, String videoId) {
        String url = "http://player.vimeo.com/video/" + videoId + "?rel=0";
        popupVideo(context, url);
    }

    /**
     * Opens the URL in a Custom Tab; context must be an Activity because of the cast at launch.
     */
    public static void popupVideo(Context context, String url) {
        CustomTabsServiceConnection mCustomTabsServiceConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                mCustomTabsClient = customTabsClient;
                mCustomTabsClient.warmup(0L);
                mCustomTabsSession = mCustomTabsClient.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mCustomTabsClient = null;
            }
        };
        // Binding happens only while mBoundServiceConnection is null, and the first successful
        // bind is kept there. Later calls skip binding, so only that first connection's callbacks
        // fill the client and session.
        if (mBoundServiceConnection == null && CustomTabsClient.bindCustomTabsService(context.getApplicationContext(), "com.android.chrome", mCustomTabsServiceConnection)) {
            mBoundServiceConnection = mCustomTabsServiceConnection;
        }
        // The connection callback runs later, so the session here comes from an earlier connection
        // and can still be null on the first call. The builder accepts a null session.
        CustomTabsIntent mCustomTabsIntent = new CustomTabsIntent.Builder(mCustomTabsSession).setShowTitle(true).build();
        mCustomTabsIntent.launchUrl((Activity) context, Uri.parse(url));
    }

    public static void sendEmail(String link, Context context) {
        if (context == null) {
            return;
        }
        // The recipient is the text after the first colon of the link.
        String email = link.substring(link.indexOf(":") + 1);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        // mail apps read the recipients as a String array
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        try {
            // If no app can handle the chooser, the exception is caught and nothing happens.
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
        }
    }
}
