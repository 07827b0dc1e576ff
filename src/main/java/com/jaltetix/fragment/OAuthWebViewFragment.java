/*
 * Loads an authorization URL in a WebView of its own and watches each navigation.
 * setAuthenticationUrl has to be called before the view is created, because onViewCreated loads
 * the URL once; a null URL leaves the page blank. When the page navigates to a URL starting with
 * the callback prefix, that load is stopped and, if the host is OAuthActivity, the URL goes back
 * as the data of a result Intent.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltetix.activity.OAuthActivity;
import com.jaltetix.constants.TwitterConstants;

/**
 * Shows Twitter's authorization page. When the page sends the browser to the app's callback URL,
 * that URL (with the oauth_verifier) is handed back to OAuthActivity as the result data.
 */
public class OAuthWebViewFragment extends Fragment {
    private WebView mWebView;
    private String mAuthenticationUrl;

    public void setAuthenticationUrl(String authenticationUrl) {
        mAuthenticationUrl = authenticationUrl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(TwitterConstants.TWITTER_CALLBACK_URL)) {
                    if (getActivity() instanceof OAuthActivity) {
                        ((OAuthActivity) getActivity()).setResultFromFragment(new Intent().setData(Uri.parse(url)));
                    }
                    // Returning true stops the WebView from loading the callback URL, even when
                    // the host is not OAuthActivity.
                    return true;
                }
                // Any other URL loads inside this WebView rather than in another app.
                return false;
            }
        });
        return mWebView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mAuthenticationUrl != null) {
            mWebView.loadUrl(mAuthenticationUrl);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed with the view and the field cleared, so nothing uses it until
        // onCreateView builds a new one.
        mWebView.destroy();
        mWebView = null;
        super.onDestroyView();
    }
}
