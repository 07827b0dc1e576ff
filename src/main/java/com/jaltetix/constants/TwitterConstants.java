package com.jaltetix.constants;

public class TwitterConstants {
    /**
     * Placeholders: the app's Twitter consumer key and secret are not part of the source.
     */
    public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

    public static final String TWITTER_CALLBACK_URL = "oauth://jaltetix";
    public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    public static final String STRING_EXTRA_AUTHENCATION_URL = "AuthencationUrl";

    // Keys in the default shared preferences
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN = "TWITTER_OAUTH_TOKEN";
    public static final String PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET = "TWITTER_OAUTH_TOKEN_SECRET";
    public static final String PREFERENCE_TWITTER_IS_LOGGED_IN = "TWITTER_IS_LOGGED_IN";
}
