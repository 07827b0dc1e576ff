package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * Test side, in the SDK's package to reach its result types: plays Facebook's sign-in service. It
 * answers the login screen the SDK started (the request it carries) with a signed-in result, the
 * way the SDK's own LoginFragment does, and gives the Graph "/me" answer for the new token to the
 * SDK's profile cache, so the SDK's own result path runs with no network.
 */
public final class FacebookLoginScreenAnswer {
    private FacebookLoginScreenAnswer() {
    }

    public static Intent signedIn(Intent loginScreenIntent, String userId, String name) throws Exception {
        LoginClient.Request request = loginScreenIntent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        Date now = new Date();
        Date expires = new Date(now.getTime() + 3600_000L);
        AccessToken token = new AccessToken("fb-token-" + userId, request.getApplicationId(), userId,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW, expires, now, expires);

        JSONObject me = new JSONObject().put("id", userId).put("name", name);
        Class<?> cache = Class.forName("com.facebook.internal.ProfileInformationCache");
        Method put = cache.getDeclaredMethod("putProfileInformation", String.class, JSONObject.class);
        put.setAccessible(true);
        put.invoke(null, token.getToken(), me);

        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
