/*
 * OkHttp interceptor that lets the request run first and then copies the response's Set-Cookie
 * header values into shared preferences as a set. The response itself is returned unchanged.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit.interceptor;

import com.jaltetix.datastorage.SharedPreferenceUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies the server sets, under "COOKIES", where AddCookiesInterceptor reads them for
 * the next requests.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    private static final String HEADER_SET_COOKIE = "Set-Cookie";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        List<String> cookies = response.headers(HEADER_SET_COOKIE);
        // A response without Set-Cookie leaves what is stored untouched; duplicate header values
        // collapse into one entry of the HashSet.
        if (!cookies.isEmpty()) {
            SharedPreferenceUtils.storeCookies("COOKIES", new HashSet<>(cookies));
        }

        return response;
    }
}
