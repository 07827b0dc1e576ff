/*
 * Shows the privacy policy text in a WebView inside a dialog, styled for phone or tablet. The
 * constructor builds a viewport and CSS block once. onCreateView adds a WebView to the layout,
 * starts loading and sets up the back icon. When the device is online, the text is fetched with a
 * remote call, and privacyCallback injects the style block before the page's closing head tag.
 * When offline, on failure or on an empty body, a bundled asset page is shown instead. While the
 * request is pending, a frame animation from a lazily inflated ViewStub is shown.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltetix.R;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class PrivacyPolicyFragment extends DialogParentFragment {

    private static PrivacyPolicyFragment instance;
    private WebView webView;
    private View view;

    private RemoteApiManager remoteApiManager;
    private AnimationDrawable frameAnimation;
    private ViewStub vStubProgress;

    /**
     * Built once in the constructor from a viewport meta tag and a style element, and reused for
     * every response.
     */
    private String privacyPolicyStyle;

    public static PrivacyPolicyFragment getInstance() {
        return instance == null ? new PrivacyPolicyFragment() : instance;
    }

    public PrivacyPolicyFragment() {
        String color;
        // The tablet branch gives dark text on a white background; the phone branch gives light
        // text on a dark background.
        if (DeviceMetricsUtils.isTablet()) {
            color = "   body {min-width: 100%;background-color: rgb(255, 255, 255); color: rgb(21, 27, 38)}\n";
        } else {
            color = "   body {min-width: 100%;background-color: rgb(21, 27, 38); color: rgb(233, 233, 233)}\n";
        }
        privacyPolicyStyle = "<meta content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' name='viewport' />\n" +
                "<style>\n" + color +
                "   h1 {font-size: 14px;} \n" +
                "   h2 {font-size: 12px;} \n" +
                "   p {font-size: 10px;} \n" +
                "strong {font-size: 12px;} \n" +
                ".container {padding: 0;}\n" +
                ".j-content {overflow: auto;}\n" +
                "@media only screen and (max-device-width: 5000px){.container{ width:90%;;}}\n" +
                "</style>";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.privacy_policy, container, false);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_root);
        // The WebView is created in code and appended to layout_root rather than declared in the
        // layout file.
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        layout.addView(webView);
        WebSettings settings = webView.getSettings();
        // This later call overrides the earlier one, so JavaScript stays disabled for every loaded
        // page.
        settings.setJavaScriptEnabled(false);
        // Loading starts before onCreateView returns; showProgress can still find the stub because
        // the view field is assigned above.
        loadPrivacyPolicyContent();

        setupToolbar();

        return view;
    }

    private void setupToolbar() {
        // Uses the view field, so this only works after onCreateView has inflated the layout.
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> {
            if(webView != null) {
                flipBack(false);
            }
        });
    }

    private void loadWebView(String htmlData) {
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
    }

    private void loadFromAsset() {
        // The page comes from the app's assets folder, so it needs no network.
        webView.loadUrl("file:///android_asset/terms_service.html");
    }

    private void loadPrivacyPolicyContent() {
        // Progress is shown only on the network path; the asset load shows none.
        if (NetworkUtils.isConnected()) {
            showProgress();
            Call<String> callPrivacyPolicy = remoteApiManager.getPrivacyPolicyContent();
            callPrivacyPolicy.enqueue(privacyCallback);
            // The call is also added to the inherited mCalls collection.
            mCalls.add(callPrivacyPolicy);
        } else {
            loadFromAsset();
        }
    }

    Callback<String> privacyCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            hideProgress();
            // A null or empty body falls back to the bundled asset page.
            if (response != null && !TextUtils.isEmpty(response.body())) {
                StringBuilder htmlBuilder = new StringBuilder(response.body());
                // For example, a body starting "<html><head></head>" gives index 12, so the style
                // lands just before "</head>". indexOf returns -1 when the tag is missing, and the
                // check below also skips a tag at index 0.
                int closingHeadPos = htmlBuilder.indexOf("</head>");
                // The style is only injected when the page has a head section
                if (closingHeadPos > 0) {
                    htmlBuilder.insert(closingHeadPos, privacyPolicyStyle);
                }
                loadWebView(htmlBuilder.toString());
            } else {
                loadFromAsset();
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Any failure, such as a dropped connection, hides the progress and shows the bundled
            // page.
            hideProgress();
            loadFromAsset();
        }
    };

    private void showProgress() {
        // The stub is inflated only on the first show. Later shows reuse the cached stub and
        // animation, and setVisibility then applies to the inflated view.
        if (vStubProgress == null) {
            vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
            ImageView ivProgress = (ImageView) vStubProgress.inflate().findViewById(R.id.iv_progress);
            frameAnimation = (AnimationDrawable) ivProgress.getBackground();
            frameAnimation.start();
        } else {
            vStubProgress.setVisibility(View.VISIBLE);
            frameAnimation.start();
        }
    }

    private void hideProgress() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null) {
            vStubProgress.setVisibility(View.GONE);
        }
    }

}
