/*
 * Runs the whole Twitter flow against a local TwitterStandIn: the sign-in request, authorization
 * in the OAuth screen, the exchange of the verifier for tokens, then a status update with an
 * image. Each step needs what the step before it stored. The test therefore waits for the
 * logged-in preference before it tweets, then checks the toast and the one tweet the server
 * recorded.
 */
package com.jaltetix.asynctask;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.stubs.twitter.TwitterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import static com.jaltetix.testsupport.SocialSupport.authorizeInOAuthActivity;
import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A tweet of an issue's short URL, with the token pair the Twitter sign-in stored. */
@RunWith(RobolectricTestRunner.class)
public class TwitterUpdateStatusTaskTest {
    private TwitterStandIn twitter;

    @Before
    public void setUp() throws Exception {
        // The server gets the app's consumer key and secret and user id 4242, which the tweet's
        // userId is checked against at the end.
        twitter = new TwitterStandIn(TwitterConstants.TWITTER_CONSUMER_KEY, TwitterConstants.TWITTER_CONSUMER_SECRET,
                4242L, "jane_reader").start(TwitterStandIn.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start a new one on the same port.
        twitter.stop();
    }

    @Test
    public void tweetOfTheShortUrlReachesTwitter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TwitterAuthenticateTask(activity).execute();
        // The verifier comes back as a query parameter of the callback intent that the
        // authorization screen returns.
        String verifier = authorizeInOAuthActivity(activity).intent.getData()
                .getQueryParameter(TwitterConstants.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
        new TwitterGetAccessTokenTask().execute(verifier);
        // The access-token task does not finish within execute, and the login flag in the default
        // preferences shows that it has stored the token pair.
        await(() -> PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext())
                .getBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, false));

        // A short byte stream serves as the image, since the test checks only that some media
        // bytes arrived.
        new TwitterUpdateStatusTask(new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G'}), "http://jltx.example/i102").execute();

        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Tweet successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, twitter.getTweets().size());
        assertEquals("http://jltx.example/i102", twitter.getTweets().get(0).text);
        assertEquals(4242L, twitter.getTweets().get(0).userId);
        assertTrue(twitter.getTweets().get(0).mediaBytes > 0);
    }
}
