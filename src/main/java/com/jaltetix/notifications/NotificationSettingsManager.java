/*
 * Keeps the server informed of this device's push token and notification preferences. One eagerly
 * created instance loads the cached token when the class initializes. sendToken and refreshToken
 * post the token, and sendNotificationSettings posts three preference flags together with it. Each
 * reply counts only if its status parses to RESULT_OK; only then is the value saved to shared
 * preferences. After a token call that value is the current mToken, and after a settings call it
 * is the last settings array.
 */
package com.jaltetix.notifications;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaltetix.data.accountSettings.NotificationToken;
import com.jaltetix.data.accountSettings.NotificationsSettings;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.LogUtils;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotificationSettingsManager {
    /**
     * Created when the class initializes, so init and its preference read run on the first use of
     * the class.
     */
    private static NotificationSettingsManager INSTANCE = new NotificationSettingsManager();

    /**
     * A status string that parses to this int counts as success.
     */
    private static final int RESULT_OK = 0;

    private RemoteApiManager mRemoteApiManager;
    private Call<NotificationsSettings> mNotificationSettingsCall;
    private Call<NotificationToken> mNotificationTokenCall;
    private Callback<NotificationToken> mNotificationTokenCallback;
    private Callback<NotificationsSettings> mNotificationSettingsCallback;
    /**
     * Last array sent, which the settings callback persists. With two overlapping sends, either
     * reply saves the later array.
     */
    private boolean[] mSettingsStates;
    private String mToken;

    @NonNull
    public static NotificationSettingsManager getInstance() {
        return INSTANCE;
    }

    private NotificationSettingsManager() {
        init();
    }

    /**
     * settings must hold at least three values, read at indices 0, 1 and 2, or an
     * ArrayIndexOutOfBoundsException is thrown. If no token is held, one is fetched straight from
     * Firebase; if that is null too, the request carries a null token.
     */
    public void sendNotificationSettings(@NonNull boolean[] settings) {
        if (mToken == null) {
            mToken = getToken(true);
        }
        mSettingsStates = settings;
        mNotificationSettingsCall = mRemoteApiManager.sendNotificationSettings(settings[0]
                , settings[1]
                , settings[2]
                , mToken);
        mNotificationSettingsCall.enqueue(mNotificationSettingsCallback);
    }

    public void sendToken(boolean newToken) {
        // false reads the preference cache first and true asks Firebase directly. No request is
        // sent when neither source yields a token.
        mToken = getToken(newToken);
        if (mToken != null) {
            mNotificationTokenCall = mRemoteApiManager.sendNotificationToken(mToken);
            mNotificationTokenCall.enqueue(mNotificationTokenCallback);
        }
    }

    /**
     * Uses the caller's token as it is instead of looking one up, and posts it unless it is null.
     */
    public void refreshToken(String token) {
        mToken = token;
        if (mToken != null) {
            mNotificationTokenCall = mRemoteApiManager.sendNotificationToken(mToken);
            mNotificationTokenCall.enqueue(mNotificationTokenCallback);
        }
    }

    public void destroy() {
        if(mNotificationSettingsCall != null) {
            mNotificationSettingsCall.cancel();
            mNotificationSettingsCall = null;
        }

        if (mNotificationTokenCall != null) {
            mNotificationTokenCall.cancel();
            mNotificationTokenCall = null;
        }

        // With the token cleared, the next sendNotificationSettings fetches one straight from
        // Firebase.
        mToken = null;

        mNotificationTokenCallback = null;
        mNotificationSettingsCallback = null;
    }

    @Nullable
    private String getToken(boolean newToken) {
        String notificationToken;
        if (newToken) {
            // FirebaseInstanceId.getToken returns null while no token has been generated yet, so
            // callers must handle null.
            notificationToken = FirebaseInstanceId.getInstance().getToken();
        } else {
            notificationToken = SharedPreferenceUtils.getNotificationToken();
            // An empty stored value counts as absent, so Firebase is asked instead.
            if(TextUtils.isEmpty(notificationToken)) {
                notificationToken = FirebaseInstanceId.getInstance().getToken();
            }
        }
        return notificationToken;
    }

    private void init() {
        mNotificationSettingsCallback = new Callback<NotificationsSettings>() {
            @Override
            public void onResponse(Call<NotificationsSettings> call, Response<NotificationsSettings> response) {
                if (response.body() != null && response.body().getResponse() != null) {
                    notificationSettingsCallbackSuccess(response.body().getResponse());
                }
            }

            @Override
            public void onFailure(Call<NotificationsSettings> call, Throwable t) {
                LogUtils.e("WARNING!: settings send failure: " + t.getMessage());
            }
        };

        mNotificationTokenCallback =  new Callback<NotificationToken>() {
            @Override
            public void onResponse(Call<NotificationToken> call, Response<NotificationToken> response) {
                if(response.body() != null && response.body().getResponse() != null) {
                    notificationTokenCallbackSuccess(response.body().getResponse());
                }
            }

            @Override
            public void onFailure(Call<NotificationToken> call, Throwable t) {
                LogUtils.e("WARNING!: tokenFailure, " + t.getMessage());
            }
        };

        mRemoteApiManager = new RemoteApiManager();
        mToken = getToken(false);
    }

    private void notificationTokenCallbackSuccess(@NonNull NotificationToken.Response response) {
        NotificationToken.Response.SaveUser saveUser = response.getSaveUser();
        if(saveUser != null) {
            // status must be a decimal integer string, or parseInt throws. "0" saves the token,
            // and any other value only logs.
            int resultCode = Integer.parseInt(saveUser.getStatus());
            if(resultCode == RESULT_OK) {
                LogUtils.i("Token Success");
                // Saves mToken as it stands now, which is the latest token set by any call and not
                // necessarily the one this reply confirms.
                SharedPreferenceUtils.putNotificationToken(mToken);
            } else {
                LogUtils.e("WARNING!: The token hasn't been added. Successfully result code is not OK.");
            }
        }
    }

    private void notificationSettingsCallbackSuccess(@NonNull NotificationsSettings.Response response) {
        NotificationsSettings.Response.NotificationSetting setting = response.getNotificationSetting();
        if (setting != null) {
            int resultCode = Integer.parseInt(setting.getStatus());
            if (resultCode == RESULT_OK) {
                LogUtils.i(Arrays.toString(mSettingsStates));
                SharedPreferenceUtils.putNotificationsSettingsParams(mSettingsStates);
            } else {
                LogUtils.e("WARNING!: The token hasn't been added. Successfully result code is not OK.");
            }
        }
    }
}
