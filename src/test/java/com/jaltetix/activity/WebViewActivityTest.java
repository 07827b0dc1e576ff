/*
 * Checks the hotspot link path end to end. ActiveDataActionUtils.openInent is given a URL and a
 * plain host activity, and the intent it starts is captured from the shadow. WebViewActivity,
 * built from that intent, must then have loaded the same URL in the WebView that is the first
 * child of its content view.
 */
package com.jaltetix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltetix.utils.ActiveDataActionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void hotspotLinkOpensInTheWebView() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ActiveDataActionUtils.openInent("http://127.0.0.1/page.html", reader);
        // The shadow records the started intent instead of launching it.
        Intent intent = shadowOf(reader).getNextStartedActivity();

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        // The shadow records the URL passed to the WebView, so no network is needed.
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
    }
}
