package com.jaltetix.utils;

import com.jaltetix.constants.TwitterConstants;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Holds the app's twitter4j factory and the OAuth request token between the authorization page and
 * the access-token step. The endpoints come from twitter4j's own configuration (twitter4j.properties
 * or "twitter4j.*" system properties); only the consumer key and secret are set here.
 */
public final class TwitterUtils {
    private static TwitterUtils sInstance;

    private TwitterFactory mTwitterFactory;
    private Twitter mTwitter;
    private RequestToken mRequestToken;

    public static synchronized TwitterUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TwitterUtils();
        }
        return sInstance;
    }

    private TwitterUtils() {
    }

    public synchronized TwitterFactory getTwitterFactory() {
        if (mTwitterFactory == null) {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(TwitterConstants.TWITTER_CONSUMER_KEY);
            builder.setOAuthConsumerSecret(TwitterConstants.TWITTER_CONSUMER_SECRET);
            mTwitterFactory = new TwitterFactory(builder.build());
        }
        return mTwitterFactory;
    }

    /**
     * Blocking: starts a new authorization with a fresh Twitter instance and keeps its request token
     * for {@link #getAccessToken(String)}. Null when Twitter refuses it.
     */
    public synchronized RequestToken getRequestToken() {
        mTwitter = getTwitterFactory().getInstance();
        try {
            mRequestToken = mTwitter.getOAuthRequestToken(TwitterConstants.TWITTER_CALLBACK_URL);
        } catch (TwitterException e) {
            LogUtils.e(e.getMessage());
            mRequestToken = null;
        }
        return mRequestToken;
    }

    /**
     * Blocking: exchanges the kept request token and the verifier from the callback for the user's
     * access token. Null when no authorization was started.
     */
    public synchronized AccessToken getAccessToken(String oauthVerifier) throws TwitterException {
        if (mTwitter == null || mRequestToken == null) {
            return null;
        }
        AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, oauthVerifier);
        mRequestToken = null;
        return accessToken;
    }

    public synchronized void reset() {
        mTwitter = null;
        mRequestToken = null;
    }
}
