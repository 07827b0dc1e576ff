package com.jaltetix.fragment.settings.utils;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.facebook.login.FacebookLoginScreenAnswer;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.stubs.server.PublisherServer;
import com.jaltetix.stubs.twitter.TwitterStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.jaltetix.testsupport.SocialSupport.authorizeInOAuthActivity;
import static com.jaltetix.testsupport.SocialSupport.await;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Facebook and Twitter sign-in through AccountLogin, as the login screens drive it, ending logged
 * in on the publisher's server stand-in. The tests play the sign-in services' screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginSocialTest {
    private PublisherServer publisher;
    private TwitterStandIn twitter;
    /** Set when AccountLogin reports the social login done (the server's answer may come on another thread). */
    private final AtomicBoolean loggedIn = new AtomicBoolean();

    /**
     * This runs once before any test, so the proxy settings are in place before the Facebook SDK
     * is first used.
     */
    @BeforeClass
    public static void keepSdkCallsLocal() {
        // The Facebook SDK's own background calls to its hosts go to a closed loopback port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    @Before
    public void setUp() throws Exception {
        publisher = PublisherServer.start();
        twitter = new TwitterStandIn(TwitterConstants.TWITTER_CONSUMER_KEY, TwitterConstants.TWITTER_CONSUMER_SECRET,
                4242L, "jane_reader").start(TwitterStandIn.DEFAULT_PORT);
        // Clears the singleton so getInstance() builds a new AccountLogin for this test, with only
        // this test's listener on it.
        AccountLogin.sAccountLogin = null;
        // Only success is recorded; a failure leaves loggedIn false, so the await in the test does
        // not succeed.
        AccountLogin.getInstance().setSocialCompleteListener(new SocialCompleteListener() {
            @Override
            public void onSocialSuccess() {
                loggedIn.set(true);
            }

            @Override
            public void onSocialFail(String statusMessage) {
            }
        });
    }

    @After
    public void tearDown() {
        twitter.stop();
        publisher.stop();
    }

    @Test
    public void facebookLoginEndsLoggedInWithTheUsersName() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountLogin accountLogin = AccountLogin.getInstance();
        // Facebook is set up on the instance before the login call.
        accountLogin.initFacebook();

        accountLogin.socialFacebookLogin(activity);
        // socialFacebookLogin starts Facebook's login screen for a result; its request code and
        // intent are taken from the shadow.
        ShadowActivity.IntentForResult loginScreen = shadowOf(activity).getNextStartedActivityForResult();
        // Plays Facebook's screen: a signed-in answer for id "1001" and name "Jane Doe", sent
        // straight into fbOnActivityResult with that request code.
        accountLogin.fbOnActivityResult(loginScreen.requestCode, Activity.RESULT_OK,
                FacebookLoginScreenAnswer.signedIn(loginScreen.intent, "1001", "Jane Doe"));

        await(loggedIn::get);
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        // LOGIN_PROVIDE, USER_ID and FULL_NAME are the preference keys the login stores its
        // results under.
        assertEquals("Facebook", SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE"));
        assertEquals("1001", SharedPreferenceUtils.loadStringFromPreference("USER_ID"));
        assertEquals("Jane Doe", SharedPreferenceUtils.loadStringFromPreference("FULL_NAME"));
        assertMenuHeaderShows("Jane Doe");
    }

    @Test
    public void twitterLoginEndsLoggedInWithTheUsersName() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountLogin accountLogin = AccountLogin.getInstance();

        accountLogin.socialTwitterLogin(activity);
        // The helper plays Twitter's authorization screen and returns the result the OAuth
        // activity sends back.
        ShadowActivity.IntentForResult result = authorizeInOAuthActivity(activity);
        assertEquals(JaltetixConsts.TWITTER_REQUEST_CODE, result.requestCode);
        // The result intent goes into initControl, which carries the login on to the publisher's
        // server.
        accountLogin.initControl(result.intent);

        await(loggedIn::get);
        assertTrue(SharedPreferenceUtils.isUserLoggedIn());
        assertEquals("Twitter", SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE"));
        assertEquals("4242", SharedPreferenceUtils.loadStringFromPreference("USER_ID"));
        assertEquals("jane_reader", SharedPreferenceUtils.loadStringFromPreference("FULL_NAME"));
        assertMenuHeaderShows("jane_reader");
    }

    /** The app's menu, opened after the login, heads its rows with the user's name. */
    private static void assertMenuHeaderShows(String name) {
        // The activity is built after the login, so it reads the stored user when it sets up its
        // menu.
        FragmentChangeActivity app = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
        // toggle() opens the menu; idling lets its list lay out before rows are looked up.
        app.toggle();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = (RecyclerView) app.findViewById(R.id.rv_main);
        // Position 0 of the menu list is the header row that holds the full name.
        TextView header = (TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_full_name);
        assertEquals(name, header.getText().toString());
    }
}
