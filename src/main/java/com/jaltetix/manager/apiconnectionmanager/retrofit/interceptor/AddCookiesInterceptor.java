/*
 * OkHttp interceptor that adds stored cookies and fixed app headers to every request. Before
 * forwarding each request, it copies each string from the "COOKIES" preference set into its own
 * Cookie header and sets app id, app type and app version headers taken from the application
 * resources.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import android.content.res.Resources;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.LogUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {

    private static final String HEADER_COOKIE = "Cookie";
    private static final String HEADER_CUSTOM_APP_ID = "Custom-App-ID";
    private static final String HEADER_APP_TYPE = "appType";
    private static final String HEADER_JALTETIX_ANDROID_APP = "Reader Android App";
    private static final String HEADER_APP_VERSION = "j-app-version";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // newBuilder copies the outgoing request, and only the copy gets the added headers.
        Request.Builder builder = chain.request().newBuilder();

        // The set is read again on every request, so cookies stored between calls are used on the
        // next request.
        HashSet<String> preferences = SharedPreferenceUtils.loadStringSet("COOKIES");

        for (String cookie : preferences) {
            // addHeader appends rather than replaces, so each stored cookie becomes a separate
            // Cookie header.
            builder.addHeader(HEADER_COOKIE, cookie);
        }

        Resources res = JaltetixApplication.getContext().getResources();
        String appId = res.getString(R.string.app_id);
        String appVersion = res.getString(R.string.app_version_number);
        // header() replaces any value the request already had, so each of these three names is
        // sent exactly once.
        builder.header(HEADER_CUSTOM_APP_ID, appId).header(HEADER_APP_TYPE, HEADER_JALTETIX_ANDROID_APP).header(HEADER_APP_VERSION, appVersion);
        printHeader(HEADER_CUSTOM_APP_ID, appId);
        printHeader(HEADER_APP_TYPE, HEADER_JALTETIX_ANDROID_APP);
        printHeader(HEADER_APP_VERSION, appVersion);

        return chain.proceed(builder.build());
    }

    /**
     * Logs at info level, three times for every request that passes through.
     */
    private static void printHeader(String key, String value) {
        LogUtils.i("HEADER    KEY:" + key + ":VALUE:" + value);
    }
}
