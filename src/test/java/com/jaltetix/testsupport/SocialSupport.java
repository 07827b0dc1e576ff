package com.jaltetix.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltetix.activity.OAuthActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test side: waits for background work, and plays the browser on Twitter's authorization page. */
public final class SocialSupport {
    private SocialSupport() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /**
     * After the app started OAuthActivity for result from caller: opens it, loads the page its web
     * view was given (the user approves at once), follows the page's redirect into the web view and
     * returns the result OAuthActivity hands back.
     */
    public static ShadowActivity.IntentForResult authorizeInOAuthActivity(Activity caller) throws Exception {
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        await(() -> {
            started.set(shadowOf(caller).getNextStartedActivityForResult());
            return started.get() != null;
        });
        assertEquals(OAuthActivity.class.getName(), started.get().intent.getComponent().getClassName());

        OAuthActivity oAuthActivity = Robolectric.buildActivity(OAuthActivity.class, started.get().intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) oAuthActivity.findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        page.disconnect();
        if (!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location)) {
            fail("the web view kept loading " + location);
        }
        assertTrue(oAuthActivity.isFinishing());
        return new ShadowActivity.IntentForResult(shadowOf(oAuthActivity).getResultIntent(), started.get().requestCode, null);
    }
}
