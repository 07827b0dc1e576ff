/*
 * Posts a tweet carrying a text message and an image in the background, then shows a toast with
 * the outcome. The constructor stores the image stream and the text. doInBackground reads the
 * saved OAuth token pair from the app's default preferences, builds a status with the image
 * attached and sends it. AsyncTask then runs onPostExecute on the main thread with that Boolean
 * result, which picks the toast.
 */
package com.jaltetix.asynctask;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.utils.TwitterUtils;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

public class TwitterUpdateStatusTask extends AsyncTask<String, String, Boolean> {
    private ByteArrayInputStream imageStream;
    private String message;

    public TwitterUpdateStatusTask(ByteArrayInputStream bis, String shortUrl) {
        this.imageStream = bis;
        this.message = shortUrl;
    }


    @Override
    protected Boolean doInBackground(String... args) {
        try {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(JaltetixApplication.getContext());
            String access_token = mSharedPreferences.getString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN, "");
            String access_token_secret = mSharedPreferences.getString(TwitterConstants.PREFERENCE_TWITTER_OAUTH_TOKEN_SECRET, "");
            // An empty string is the default for both keys, so if either one has never been saved
            // the task returns false and makes no network call.
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(access_token_secret)) {
                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                Math.random();
                StatusUpdate status = new StatusUpdate(this.message);
                // The image is sent under the media name "jaltetix" and is read from the stream
                // passed in.
                status.setMedia("jaltetix", this.imageStream);
                // The client comes from the shared factory and is bound to this user's token pair.
                // updateStatus is a blocking network call, which is why it runs here, off the main
                // thread.
                Twitter twitter = TwitterUtils.getInstance().getTwitterFactory().getInstance(accessToken);
                twitter.updateStatus(status);
                return true;
            }
            return false;
        } catch (TwitterException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            Toast.makeText(JaltetixApplication.getContext(), "Tweet successfully", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(JaltetixApplication.getContext(), "Tweet failed", Toast.LENGTH_SHORT).show();
        }
    }
}
