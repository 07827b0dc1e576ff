/*
 * Application-wide lifecycle callbacks that sign the saved user back in whenever the app returns
 * to the foreground. Static start and stop counters detect that moment in onActivityStarted, which
 * calls autoLogin, and autoLogin chooses email/password or social login from the stored provider.
 * The email/password path runs through Retrofit callbacks: an error on the first attempt fetches a
 * security string and logs in once more, and a success binds any guest account and refreshes
 * bought issues and subscriptions. Pending guest-binding calls are kept in mCalls and cancelled
 * whenever any activity stops.
 */
package com.jaltetix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.BindGuestAccountResponse;
import com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds only guest-binding calls, so onActivityStopped can cancel them; it is emptied after
     * each cancel pass.
     */
    private List<Call> mCalls = new ArrayList<>();
    /**
     * True only for the first email/password request of an auto-login; loginCallback uses it to
     * allow a single retry after fetching the security string.
     */
    private boolean mFirstLoginAttempt;
    private AccountLogin mAccountLogin;

    /**
     * Static counts of starts and stops across all activities; their difference is the number of
     * started activities not yet stopped.
     */
    private static int started;
    private static int stopped;

    
    private RemoteApiManager mRemoteApiManager;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Created lazily here, which autoLogin depends on, since the platform reports an activity
        // as created before it is started.
        if (mRemoteApiManager == null) {

            mRemoteApiManager = new RemoteApiManager();

        }

        if (mAccountLogin == null) {
            mAccountLogin = AccountLogin.getInstance();

        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Fires only when this start leaves exactly one activity started, that is on return from
        // the background. Example: start A gives 1-0=1 and logs in, start B gives 2-0=2, A and B
        // stop (stopped 2), start A again gives 3-2=1 and logs in again.
        if (++started - stopped == 1) {
            autoLogin();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stopped;

        // Cancels every tracked call on any activity stop, even when another activity is still
        // visible.
        for (Call call: mCalls) {

            if (call != null) {

                call.cancel();
            }
        }

        mCalls.clear();
    }

    private void autoLogin() {

        String loginType = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");

        // Any other stored provider value starts no request.
        if (loginType.equals("Jaltetix")) {

            mFirstLoginAttempt = true;
            login();
        } else if (loginType.equals("Twitter") || loginType.equals("Facebook")) {

            socialJaltetixLogin();
        }
    }

    private void loginSecStr() {

        // Cleared before the request, so if the repeated login also reports an error,
        // loginCallback does not fetch the security string again.
        mFirstLoginAttempt = false;

        mRemoteApiManager.getLoginSecStr().enqueue(loginSecStrCallback);
    }

    private void login() {

        String email = SharedPreferenceUtils.loadStringFromPreference("USER_EMAIL");
        String password = SharedPreferenceUtils.loadStringFromPreference("USER_PASSWORD");

        // Credentials are read from preferences on each call, so the retry after loginSecStr sends
        // the same stored values.
        mRemoteApiManager.loginWithMd5Pass(email, password).enqueue(loginCallback);
    }

    private void socialJaltetixLogin() {

        String provider = SharedPreferenceUtils.loadStringFromPreference("LOGIN_PROVIDE");
        String userId = SharedPreferenceUtils.loadStringFromPreference("USER_ID");
        String fullName = SharedPreferenceUtils.loadStringFromPreference("FULL_NAME");

        mAccountLogin.socialLogin(provider, userId, fullName);
    }

    private void getBoughtIssues() {
        mAccountLogin.getBoughtIssues();
    }

    public void getSubscriptions() {

        mAccountLogin.getSubscriptions();
    }

    Callback<AccountSettings> loginCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {

            if (response != null && response.body() != null) {

                if (response.body() != null) {

                    AccountSettings accountSettings = response.body();
                    int error = accountSettings.getError();

                    // Error 0 is success: the login state is saved before the guest binding and
                    // the purchase and subscription refreshes start.
                    if (error == 0) {

                        SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);

                        bindGuestAccount();

                        getBoughtIssues();
                        getSubscriptions();

                    } else {

                        // A non-zero error on the first attempt triggers one security-string fetch
                        // and relogin; errors on the retry are dropped.
                        if (mFirstLoginAttempt) {
                            loginSecStr();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {

            LogUtils.e(t.getMessage());
        }
    };

    Callback<com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr> loginSecStrCallback = new Callback<com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr>() {
        @Override
        public void onResponse(Call<com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr> call, Response<com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr> response) {

            if (response != null) {

                if (response.body() != null) {

                    com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr loginSecStr = response.body();

                    if (loginSecStr.getResponse() != null) {

                        com.jaltetix.data.accountSettings.loginsecstr.Response responseLoginSecStr = loginSecStr.getResponse();

                        // Saved before the second login call; no retry happens if the response
                        // lacks a body or an inner response.
                        String secStr = responseLoginSecStr.getGetLoginSecStr().getSecstr();

                        SharedPreferenceUtils.storeStringInPreference("SEC_STR", secStr);

                        login();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr> call, Throwable t) {

            LogUtils.e(t.getMessage());
        }
    };

    private void bindGuestAccount() {

        // Runs only when guest data exists; the call is added to mCalls before enqueueing so an
        // activity stop can cancel it in flight.
        if (SharedPreferenceUtils.isExistsGuestUserData()) {

            Call<BindGuestAccountResponse> bindGuestAccount = mRemoteApiManager.bindGuestAccount();

            mCalls.add(bindGuestAccount);

            if (bindGuestAccount != null) {

                bindGuestAccount.enqueue(bindGuestAccountCallback);
            }
        }
    }

    // Response Callback
    Callback<BindGuestAccountResponse> bindGuestAccountCallback = new Callback<BindGuestAccountResponse>() {
        @Override
        public void onResponse(Call<BindGuestAccountResponse> call, Response<BindGuestAccountResponse> response) {

            if (response != null && response.isSuccessful()) {

                // Status 0 clears the stored guest data; any other status is only logged, and the
                // guest data is left in place.
                if(response.body().getStatus() == 0) {

                    LogUtils.i("Successfully bind guest account.");
                    SharedPreferenceUtils.clearGuestUserData();

                } else {

                    LogUtils.e("Error binding account: Status " + response.body().getStatus());
                }
            } else {

                LogUtils.e("Something went wrong when trying to bind guest user " +
                        (response != null? response.code() + " " + response.message()
                                : ""));
            }
        }

        @Override
        public void onFailure(Call<BindGuestAccountResponse> call, Throwable t) {
            LogUtils.e("Something went wrong when trying to bind guest user: " + t.getMessage());
        }
    };

}
