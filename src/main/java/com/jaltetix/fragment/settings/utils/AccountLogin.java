/*
 * A process-wide singleton that signs a user in through Facebook or Twitter and then registers
 * that user with the remote API. On success it saves the login state and user data in shared
 * preferences. The Facebook callback and the Twitter token task are both handed this object as
 * their SocialJaltetixLoginListener, so both routes reach socialLogin. socialLogin stores the
 * provider, id and name in fields that the async login callback reads later. Separately,
 * loadSubscriptionInfo fires two requests, one for subscriptions and one for bought issues. Each
 * callback bumps a shared counter, and once both have finished the user-info listener is notified
 * and a local broadcast is sent.
 */
package com.jaltetix.fragment.settings.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.asynctask.TwitterAuthenticateTask;
import com.jaltetix.asynctask.TwitterGetAccessTokenTask;
import com.jaltetix.constants.TwitterConstants;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.magazinedata.boughtmagazineData.Full_BoughtMagazine;
import com.jaltetix.data.magazinedata.boughtmagazineData.GetBoughtMagazineIds;
import com.jaltetix.data.magazinedata.subscriptiondata.FullSubscription;
import com.jaltetix.data.magazinedata.subscriptiondata.GetSubscriptions;
import com.jaltetix.data.magazinedata.subscriptiondata.Subscription;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.interfaces.FacebookCallbackImpl;
import com.jaltetix.interfaces.SocialCompleteListener;
import com.jaltetix.interfaces.SocialJaltetixLoginListener;
import com.jaltetix.interfaces.UserInfoLoadListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.Encryption;
import com.jaltetix.utils.LogUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AccountLogin class is responsible for social login steps from Facebook and Twitter.
 */
public final class AccountLogin implements SocialJaltetixLoginListener {
    /**
     * Set lazily by getInstance. Because it is public and static, every caller shares this one
     * instance and all of its listener and login fields.
     */
    public static AccountLogin sAccountLogin;
    /**
     * The number of requests loadSubscriptionInfo starts, subscriptions and bought issues.
     * completeUserInfo acts only when the counter equals this value.
     */
    private static final int MAX_SUB_REQUEST_COUNT = 2;

    /**
     * Created in initFacebook. fbOnActivityResult dereferences it, so initFacebook must run before
     * any Facebook result is forwarded.
     */
    private CallbackManager callbackManager;
    private RemoteApiManager remoteApiManager;
    private SocialCompleteListener mSocialCompleteListener;
    private UserInfoLoadListener mUserInfoLoadListener;

    /**
     * mProvider, mUserId and mFullName are written by socialJaltetixLogin before its request goes
     * out and read back in socialJaltetixCallback. A second login started before the first answers
     * overwrites them. mProvider is also what onUserInfoComplete receives.
     */
    private String mProvider;
    private String mUserId;
    private String mFullName;
    /**
     * Counts finished subscription-related requests, successful or failed. It is reset by
     * loadSubscriptionInfo and by completeUserInfo after it notifies the listener.
     */
    private int subRequestCount;

    public static AccountLogin getInstance() {
        if (sAccountLogin==null) {
            sAccountLogin = new AccountLogin();
        }
        return sAccountLogin;
    }

    private AccountLogin() {
        remoteApiManager = new RemoteApiManager();
    }

    /**
     * Registers a FacebookCallbackImpl whose listener is this object, so a finished Facebook login
     * flows into socialLogin.
     */
    public void initFacebook() {
        FacebookSdk.sdkInitialize(JaltetixApplication.getContext());
        callbackManager = CallbackManager.Factory.create();
        FacebookCallbackImpl facebookCallback = new FacebookCallbackImpl();
        facebookCallback.addSocialJaltetixListener(this);
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    /**
     * The host Activity must pass its results here so the Facebook SDK can complete the login it
     * started and invoke the registered callback.
     */
    public void fbOnActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When the Intent's data URI begins with the Twitter callback URL, the oauth verifier query
     * parameter goes to a token task wired back to this object. A null Intent does nothing.
     */
    public void initControl(Intent intent) {
        if(intent != null) {
            final Uri uri = intent.getData();
            if(uri != null && uri.toString().startsWith(TwitterConstants.TWITTER_CALLBACK_URL)) {
                String oauthVerifier = uri.getQueryParameter(TwitterConstants.URL_PARAMETER_TWITTER_OAUTH_VERIFIER);
                TwitterGetAccessTokenTask getAccessTokenTask = new TwitterGetAccessTokenTask();
                getAccessTokenTask.addSocialJaltetixListener(this);
                getAccessTokenTask.execute(oauthVerifier);
            } else {
                TwitterGetAccessTokenTask getAccessTokenTask = new TwitterGetAccessTokenTask();
                getAccessTokenTask.execute("");
            }
        }
    }

    /**
     * Asks only for the public_profile read permission. The result comes back through the
     * Activity's onActivityResult and then fbOnActivityResult.
     */
    public void socialFacebookLogin(Activity activity){
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void socialTwitterLogin(Context activity){
        new TwitterAuthenticateTask(activity).execute();
    }

    public void setSocialCompleteListener(SocialCompleteListener socialCompleteListener) {
        mSocialCompleteListener = socialCompleteListener;
    }

    public void setLoginCompleteListener(UserInfoLoadListener userInfoLoadListener) {
        mUserInfoLoadListener = userInfoLoadListener;
    }

    /**
     * Clears the listener only when the same object is passed in, so an old caller cannot drop a
     * listener that someone else set later.
     */
    public void removeLoginCompleteListener(Object userInfoLoadListener) {
        if (mUserInfoLoadListener == userInfoLoadListener) mUserInfoLoadListener = null;
    }

    public void removeSocialCompleteListener(Object socialCompleteListener) {
        if (mSocialCompleteListener == socialCompleteListener) mSocialCompleteListener = null;
    }

    public void getSubscriptions() {
        remoteApiManager.getSubscriptions().enqueue(subscriptionCallback);
    }

    public void getBoughtIssues() {
        remoteApiManager.getBoughtMagazineIds().enqueue(boughtMagazineCallback);
    }

    @Override
    public void socialLogin(String provider, String userId, String fullName) {
        socialJaltetixLogin(provider,userId,fullName);
    }

    /**
     * The three values are saved first because the callback has no other way to get them. A
     * provider other than "Facebook" or "Twitter" sends no request and calls no listener, and a
     * null provider makes the switch throw NullPointerException.
     */
    private void socialJaltetixLogin(String provider, String userId, String fullName) {
        mProvider = provider;
        mUserId = userId;
        mFullName = fullName;

        switch (provider) {
            case "Facebook":
                remoteApiManager.socialFBJLogin(userId,fullName).enqueue(socialJaltetixCallback);
                break;
            case "Twitter":
                remoteApiManager.socialTwitterJLogin(userId,fullName).enqueue(socialJaltetixCallback);
                break;
        }
    }

    /**
     * The counter is reset before both requests start. The two callbacks may finish in either
     * order; completion fires after the second one, whichever it is.
     */
    public void loadSubscriptionInfo() {
        subRequestCount = 0;
        getSubscriptions();
        getBoughtIssues();
    }

    /**
     * A local account is saved under provider "Jaltetix". Unlike storeSUserData, no user id is
     * written.
     */
    public void storeJUserData(String fullName, String userEmail, String password) {
        mProvider = "Jaltetix";
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", "Jaltetix");
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", fullName);
        SharedPreferenceUtils.storeStringInPreference("USER_EMAIL", userEmail);
        // Only the password's digest is kept; the login for a returning app is made from it.
        SharedPreferenceUtils.storeStringInPreference("USER_PASSWORD", Encryption.md51_(password));

    }

    /**
     * Writes the same LOGIN_PROVIDE and FULL_NAME keys as storeJUserData, so whichever login ran
     * last wins.
     */
    public void storeSUserData(String provider,String userId,String fullName) {
        SharedPreferenceUtils.storeStringInPreference("LOGIN_PROVIDE", provider);
        SharedPreferenceUtils.storeStringInPreference("USER_ID", userId);
        SharedPreferenceUtils.storeStringInPreference("FULL_NAME", fullName);
    }

    /**
     * An error code of 0 marks LOGIN_STATE true, persists the fields saved by socialJaltetixLogin
     * and reports success. A nonzero code reports failure only when the message is non-empty. A
     * missing body, or an empty message, notifies no one.
     */
    Callback<AccountSettings> socialJaltetixCallback = new Callback<AccountSettings>() {
        @Override
        public void onResponse(Call<AccountSettings> call, Response<AccountSettings> response) {
            if (response != null && response.body() != null) {
                AccountSettings accountSettings = response.body();
                if (accountSettings.getError() == 0) {
                    SharedPreferenceUtils.storeBooleanInPreference("LOGIN_STATE", true);
                    storeSUserData(mProvider, mUserId, mFullName);
                    if(mSocialCompleteListener !=null) {
                        mSocialCompleteListener.onSocialSuccess();
                    }
                } else {
                    String statusMessage = accountSettings.getMsg();
                    if (statusMessage != null && !statusMessage.equals("")) {
                        if(mSocialCompleteListener !=null) {
                            mSocialCompleteListener.onSocialFail(statusMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<AccountSettings> call, Throwable t) {
            // The message passed to onSocialFail is the Throwable's own message, which may be
            // null.
            LogUtils.e(t.getMessage());
            if(mSocialCompleteListener !=null) {
                mSocialCompleteListener.onSocialFail(t.getMessage());
            }
        }
    };

    /**
     * Bought ids are replaced only when the status is 0. The counter still advances on every path,
     * failure included, so completeUserInfo sees both requests end.
     */
    Callback<Full_BoughtMagazine> boughtMagazineCallback = new Callback<Full_BoughtMagazine>() {
        @Override
        public void onResponse(Call<Full_BoughtMagazine> call, Response<Full_BoughtMagazine> response) {
            if (response != null && response.body() != null && response.body().getResponse() != null) {
                GetBoughtMagazineIds boughMagazineIds = response.body().getResponse().getBoughtMagazineIds();
                if (boughMagazineIds != null && boughMagazineIds.getStatus() == 0) {
                    MagazineResInfo.getInstance().setBoughtIds(boughMagazineIds.getBoughtMagazineIds());
                }
            }
            subRequestCount++;
            completeUserInfo();
        }

        @Override
        public void onFailure(Call<Full_BoughtMagazine> call, Throwable t) {
            subRequestCount++;
            completeUserInfo();
        }
    };

    Callback<FullSubscription> subscriptionCallback = new Callback<FullSubscription>() {
        @Override
        public void onResponse(Call<FullSubscription> call, Response<FullSubscription> response) {
            if (response != null && response.body() != null && response.body().getResponse() != null) {
                GetSubscriptions subscriptionData = response.body().getResponse().getSubscriptions();
                if (subscriptionData != null && subscriptionData.getSubScriptions()!= null) {
                    List<Subscription> subscriptionDataIds = subscriptionData.getSubScriptions();
                    // A HashSet collapses repeated set ids. For example, subscriptions with set
                    // ids A, A and B store {A, B}. When the response carries no list, the
                    // previously stored set is left unchanged.
                    Set<String> setIds = new HashSet<>();
                    for (Subscription subscriptionDataId : subscriptionDataIds) {
                        setIds.add(subscriptionDataId.getSetId());
                    }
                    MagazineResInfo.getInstance().setSubscriptionSetIds(setIds);
                }
            }
            subRequestCount++;
            completeUserInfo();
        }

        @Override
        public void onFailure(Call<FullSubscription> call, Throwable t) {
            LogUtils.e(t.getMessage());
            subRequestCount++;
            completeUserInfo();
        }
    };

    /**
     * Runs after each of the two callbacks. The first brings the count to 1 and does nothing, and
     * the second brings it to 2 and acts. The counter is reset only when a listener is present.
     * The "filter_update_id_set" broadcast is sent either way.
     */
    private void completeUserInfo() {
        if (subRequestCount == MAX_SUB_REQUEST_COUNT) {
            if (mUserInfoLoadListener != null) {
                subRequestCount = 0;
                mUserInfoLoadListener.onUserInfoComplete(mProvider);
            }
            Intent intent = new Intent("filter_update_id_set");
            LocalBroadcastManager.getInstance(JaltetixApplication.getContext()).sendBroadcast(intent);
        }
    }
}
