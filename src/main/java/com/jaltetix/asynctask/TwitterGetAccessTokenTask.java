package com.jaltetix.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.TwitterUtils;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Exchanges the OAuth verifier from the Twitter callback for the user's access token, stores the
 * token pair in the default preferences (read by TwitterUpdateStatusTask) and reports the user to
 * the listener as provider "Twitter", id and name.
 */
public class TwitterGetAccessTokenTask extends AsyncTask<String, String, AccessToken> {
    private SocialJaltetixLoginListener socialJaltetixLoginListener;

    @Override
    protected AccessToken doInBackground(String... params) {
        String oauthVerifier = params.length > 0 ? params[0] : null;
        // No verifier: the authorization did not end at the callback, there is nothing to exchange.
        if (TextUtils.isEmpty(oauthVerifier)) {
            return null;
        }
        try {
            AccessToken accessToken = TwitterUtils.getInstance().getAccessToken(oauthVerifier);
            if (accessToken != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext()).edit();
                editor.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, accessToken.getToken());
                editor.putString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
                editor.putBoolean(TwitterConstants.PREFERENCE_TWITTER_IS_LOGGED_IN, true);
                editor.apply();
            }
            return accessToken;
        } catch (TwitterException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(AccessToken accessToken) {
        if (accessToken != null && socialJaltetixLoginListener != null) {
            socialJaltetixLoginListener.socialLogin("Twitter", String.valueOf(accessToken.getUserId()), accessToken.getScreenName());
        }
    }

    public void addSocialJaltetixListener(SocialJaltetixLoginListener socialJaltetixLoginListener) {
        this.socialJaltetixLoginListener = socialJaltetixLoginListener;
    }
}
