/*
 * Declares the Retrofit endpoint contract. Each method's relative path resolves against the base
 * URL of the Retrofit instance that creates the proxy. Parameter names come from the string
 * constants. Most data calls share GATEWAY and the same req and lang parameters, so the req value
 * picks the operation and the declared return type picks what the converter must parse. The *_BASE
 * constants are absolute URLs that no annotation here refers to.
 */
package com.jaltetix.manager.apiconnectionmanager.retrofit;

import com.jaltetix.data.Banners;
import com.jaltetix.data.MagazineSetList;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.BindGuestAccountResponse;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.data.accountSettings.NotificationToken;
import com.jaltetix.data.accountSettings.NotificationsSettings;
import com.jaltetix.data.accountSettings.PrivateMagazineAccess;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.data.accountSettings.loginsecstr.Full_LoginSecStr;
import com.jaltetix.data.category.Full_TypesCategories;
import com.jaltetix.data.inapppurchase.Full_InAppPurchase;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.data.magazinedata.MagazineMetaData;
import com.jaltetix.data.magazinedata.boughtmagazineData.Full_BoughtMagazine;
import com.jaltetix.data.magazinedata.ipadtabs.Full_IpadTabs;
import com.jaltetix.data.magazinedata.magazineListCount.Full_MagazineListCount;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.data.magazinedata.magazinemobilefull.Full_MagazineMobileFull;
import com.jaltetix.data.magazinedata.subscriptiondata.FullSubscription;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RFRemoteApi {
    /**
     * The privacy path resolves under whatever base the service was built with, and
     * getPrivacyPolicyContent returns raw text.
     */
    String PRIVACY_BASE = "https://www.publisher.example/en/";
    String PRIVACY_GATEWAY = "terms?onlyhtml";

    /**
     * getSoundCloudTrackId returns Call<String>, so the service it runs on needs a converter that
     * produces String, such as the plain-string one.
     */
    String SOUND_CLOUD_BASE = "https://api.soundcloud.com/";
    String SOUND_CLOUD_GATEWAY = "resolve.json?";
    /**
     * The Facebook and Twitter paths below are written relative to a base like this one, which
     * ends in a slash so the path segment is kept.
     */
    String SOCIAL_BASE = "https://www.publisher.example/auth/";
    String TWITTER_GATEWAY = "twitter/authorize_ios.php?";
    String FACEBOOK_GATEWAY = "facebook/authorize_ios.php?";
    String CREATE_ACCOUNT_GATEWAY = "WebsiteGateway/registration.php?isAjax=true";
    String LOGIN_GATEWAY = "WebsiteGateway/Login.php?isAjax=true";
    String CHANGE_PASSWORD_GATEWAY = "update-settings.php?section=password";
    String FORGOT_PASSWORD_PATH = "WebsiteGateway/requirepass.php?isAjax=true";
    String GATEWAY = "gateway.php?";

    /**
     * The string values are the names the server receives. Renaming a Java constant is harmless,
     * but changing its value changes the wire parameter for every method that uses it.
     */
    String USER_EMAIL = "psName";
    String USER_PASSWORD = "psPassword";
    String FULL_NAME = "FullName";
    String EMAIL = "E_Mail";
    String PASSWORD = "Password";
    String CURRENT_PASSWORD = "current_password";
    String NEW_PASSWORD = "new_password";
    String CONFIRM_PASSWORD = "confirm_password";
    String CLIENT_ID = "client_id";
    String URL = "url";
    String SECSTR = "secStr";
    String REQ = "req";
    String LANG = "lang";
    String USER_ID = "userID";
    String USER_NAME = "name";

    /**
     * Takes no parameters, so the full request is fixed by PRIVACY_GATEWAY and the base URL.
     */
    @GET(PRIVACY_GATEWAY)
    Call<String> getPrivacyPolicyContent();

    @GET(SOUND_CLOUD_GATEWAY)
    Call<String> getSoundCloudTrackId(
            @Query(URL) String soundCloudUrl,
            @Query(CLIENT_ID) String clientId,
            @Query(LANG) String lang);

    /*
      * MagazineData
     */
    @GET(GATEWAY)
    Call<Full_MagazineMobileFull> getMagazineMobileFull(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    /*
        Magazine List
     */
    @GET(GATEWAY)
    Call<Full_MagazineList> getMagazineList(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    /**
     * This uses the same path and parameters as getMagazineList, and only the response type
     * differs. The req payload must therefore ask for data shaped like Full_IpadTabs.
     */
    @GET(GATEWAY)
    Call<Full_IpadTabs> getIpadTabsMagazineList(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    @GET(GATEWAY)
    Call<Full_MagazineList> getFeaturedMagazineList(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    @GET(GATEWAY)
    Call<Full_MagazineList> getSingleMagazineIssueList(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    @GET(GATEWAY)
    Call<Full_MagazineList> getMagazineListWithSelectedCategory(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    /**
     * The same gateway returns a count structure here instead of a list, again chosen only by the
     * req value.
     */
    @GET(GATEWAY)
    Call<Full_MagazineListCount> getMagazineIssueCount(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    @GET(GATEWAY)
    Call<Full_TypesCategories> getTypesWithTranslatedCategories(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    /*
        Library
     */
    @GET(GATEWAY)
    Call<Full_MagazineList> getLibraryMagazineList(
            @Query(REQ) String request,
            @Query("lang") String lang);

    @GET(GATEWAY)
    Call<Full_BoughtMagazine> getBoughtMagazineIds(
            @Query(REQ) String request,
            @Query(LANG) String lang);

    //Subscriptions
    @GET(GATEWAY)
    Call<FullSubscription> getSubscriptions(
            @Query("req") String request,
            @Query("lang") String lang);

    //Banners
    @GET(GATEWAY)
    Call<Banners> getBanner(
            @Query("req") String request,
            @Query("lang") String lang);

    /**
     * The JSON parameter goes in the URL as the req query value, and Retrofit URL-encodes it.
     */
    @GET(GATEWAY)
    Call<CreateGuestAccountResponse> createGuestAccount(
            @Query(REQ) String jsonParam,
            @Query(LANG) String lang);

    /**
     * The cookie value is sent as the req query parameter, not as a Cookie header.
     */
    @GET(GATEWAY)
    Call<BindGuestAccountResponse> bindGuestAccount(
            @Query(REQ) String cookie,
            @Query(LANG) String lang);


    // User
    @FormUrlEncoded
    @POST(LOGIN_GATEWAY)
    Call<AccountSettings> login(
            @Field(USER_EMAIL) String userEmail,
            @Field(USER_PASSWORD) String userPassword);

    /**
     * The Facebook and Twitter logins send the same three fields and differ only in their path.
     */
    @FormUrlEncoded
    @POST(FACEBOOK_GATEWAY)
    Call<AccountSettings> socialFBJLogin(
            @Field(USER_ID) String userId,
            @Field(USER_NAME) String userName,
            @Field(SECSTR) String authToken);

    @FormUrlEncoded
    @POST(TWITTER_GATEWAY)
    Call<AccountSettings> socialTwitterJLogin(
            @Field(USER_ID) String userId,
            @Field(USER_NAME) String userName,
            @Field(SECSTR) String authToken);

    @FormUrlEncoded
    @POST(CREATE_ACCOUNT_GATEWAY)
    Call<Status> createAccount(@Field(FULL_NAME) String fullName,
                               @Field(EMAIL) String email,
                               @Field(PASSWORD) String password);

    /**
     * No user identifier is sent, so the account is known only from the Cookie headers the
     * client's interceptor adds.
     */
    @FormUrlEncoded
    @POST(CHANGE_PASSWORD_GATEWAY)
    Call<Status> changePassword(@Field(CURRENT_PASSWORD) String currentPassword,
                               @Field(NEW_PASSWORD) String newPassword,
                               @Field(CONFIRM_PASSWORD) String confirmPassword);

    @FormUrlEncoded
    @POST(FORGOT_PASSWORD_PATH)
    Call<Status> forgotPassword(@Field(EMAIL) String email);

    /**
     * From here on, req is sent as a form field in a POST body instead of a URL query, and no lang
     * parameter is sent.
     */
    @FormUrlEncoded
    @POST(GATEWAY)
    Call<PrivateMagazineAccess> magazinePassword(@Field(REQ) String jsonParam);

    @FormUrlEncoded
    @POST(GATEWAY)
    Call<NotificationToken> getNotificationToken(@Field(REQ) String jsonParam);

    @FormUrlEncoded
    @POST(GATEWAY)
    Call<NotificationsSettings> getNotificationSettings(@Field(REQ) String jsonParam);

    @FormUrlEncoded
    @POST(GATEWAY)
    Call<MagazineMetaData> getMagazineMetadata(
            @Field(REQ) String jsonParam);

    /**
     * Unlike the other GET gateway calls, this one sends no lang query parameter.
     */
    @GET(GATEWAY)
    Call<MagazineSetList> getMagazineSetListMobile(
            @Query(REQ) String jsonParam);

    @GET(GATEWAY)
    Call<Full_LoginSecStr> getLoginSecStr(@Query(REQ) String request,
                                          @Query("lang") String lang);

    /**
     * Both purchase calls send the receipt as the req value and differ only in the response type.
     */
    @GET(GATEWAY)
    Call<RestorePurchase> restorePurchase(@Query(REQ) String receipt,
                                          @Query(LANG) String lang);

    @GET(GATEWAY)
    Call<Full_InAppPurchase> regInAppPurchase(@Query(REQ) String receipt,
                                          @Query(LANG) String lang);

}
