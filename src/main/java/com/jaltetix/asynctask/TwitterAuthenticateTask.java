/*
 * Fetches an OAuth request token through TwitterUtils in the background, then opens OAuthActivity
 * with the token's authentication URL. The activity is started with startActivityForResult and
 * TWITTER_REQUEST_CODE, so the launching activity receives the result. The context is held weakly
 * and is cast to Activity, so it must be an Activity.
 */
package com.jaltetix.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.activity.OAuthActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.utils.TwitterUtils;

import java.lang.ref.WeakReference;

import twitter4j.auth.RequestToken;

public class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {

    private WeakReference<Context> mRefContext;

    public TwitterAuthenticateTask(Context context) {
        mRefContext = new WeakReference<>(context);
    }


    @Override
    protected RequestToken doInBackground(String... params) {
        return TwitterUtils.getInstance().getRequestToken();
    }

    @Override
    protected void onPostExecute(RequestToken requestToken) {
        // A null token means the request failed, and nothing is shown.
        if (requestToken != null) {
            Intent intent = new Intent(JaltetixApplication.getContext(), OAuthActivity.class);
            intent.putExtra(TwitterConstants.STRING_EXTRA_AUTHENCATION_URL, requestToken.getAuthenticationURL());
            Context context = mRefContext.get();
            // If the context has been collected, the intent is built but never started.
            if (context != null) {
                ((Activity) context).startActivityForResult(intent, JaltetixConsts.TWITTER_REQUEST_CODE);
            }

        }
    }
}
