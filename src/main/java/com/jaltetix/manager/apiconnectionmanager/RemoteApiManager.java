/*
 * Builds the requests for the app's remote API and returns them as unexecuted Retrofit calls for
 * the caller to enqueue or execute. Most methods put an XML fragment inside an envelope via
 * getQuery and send it through the service built with Paths.BASE and 2, usually together with the
 * lang field. The account methods instead pass plain values through a service built with 1, and
 * the privacy and SoundCloud calls fetch raw text through one built with 3. The count field is
 * shared by the magazine-list methods, so the page size that getLibraryMagazineList sends depends
 * on which list method ran before it on the same instance.
 */
package com.jaltetix.manager.apiconnectionmanager;

import android.annotation.SuppressLint;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.Paths;
import com.jaltetix.data.Banners;
import com.jaltetix.data.MagazineSetList;
import com.jaltetix.data.RegInAppRequestModel;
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
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.factory.Factory;
import com.jaltetix.utils.Encryption;
import com.jaltetix.utils.billing.Purchase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public class RemoteApiManager {
    /**
     * Filled by checkMagazinePassword with the magazine id and the XML-escaped password, then
     * wrapped by getQuery without a token.
     */
    private static final String CHECK_PASSWORD =
            "<CHECKMAGAZINEPASSWORD><ID>%s</ID><MPASSWORD>%s</MPASSWORD></CHECKMAGAZINEPASSWORD>";
    /**
     * Request body with no fields; createGuestAccount sends it in an envelope without a token.
     */
    private static final String CREATE_GUEST_ACCOUNT =
            "<CREATEGUESTACCOUNT></CREATEGUESTACCOUNT>";

    public static final String DEVICE_IPAD = "iPad";
    public static final String DEVICE_IPHONE = "iPhone";

    public static final String BANNER_1X = "x";
    public static final String BANNER_2X = "2x";
    public static final String BANNER_3X = "3x";
    public static final String RESTORE_SUCCESS_STATE = "1";
    /**
     * Sent as the language argument of most envelope requests; nothing in this class reassigns it,
     * so it is always "en".
     */
    private String lang = "en";
    /**
     * Page size shared by the list methods: getMagazineListWithSelectedCategory and
     * getSingleMagazineIssueList set it to 20, getMagazineList sets it to 100, and
     * getLibraryMagazineList only reads it, so that method sends 0 if none of the others ran first
     * on this instance.
     */
    private int count;

    public Call<Status> forgotPassword(String email) {
        return Factory.getRemoteApiService(Paths.BASE, 1).getApi().forgotPassword(email);
    }

    /**
     * Hashes twice: first the plain password through Encryption, then that digest concatenated
     * with the SEC_STR preference, so only the second digest is sent.
     */
    public Call<AccountSettings> login(String email, String password) {
        Encryption encription = new Encryption();
        encription.encryption(password);
        String generateMd5Pass = encription.getPassword();
        String secretString = SharedPreferenceUtils.loadStringFromPreference("SEC_STR");
        // generateMd5Pass was read before this call because getPassword on the same instance then
        // reports the result of this second hashing.
        encription.encryption(generateMd5Pass + secretString);
        String generateMd5Login = encription.getPassword();
        return Factory.getRemoteApiService(Paths.BASE, 1).getApi().login(email, generateMd5Login);
    }

    /**
     * Logs in with the password's digest, which AccountLogin stores instead of the password.
     */
    public Call<AccountSettings> loginWithMd5Pass(String email, String md5Pass) {
        // Skips login's first hashing step: md5Pass is used directly as the first digest, and only
        // the salted second digest is computed here.
        String secretString = SharedPreferenceUtils.loadStringFromPreference("SEC_STR");
        return Factory.getRemoteApiService(Paths.BASE, 1).getApi().login(email, Encryption.md51_(md5Pass + secretString));
    }

    public Call<Status> changePassword(String currentPassword, String newPassword, String password) {
        return Factory.getRemoteApiService(Paths.BASE, 1).getApi().changePassword(currentPassword, newPassword, password);
    }

    public Call<Status> createAccount(String fname, String email, String newPassword) {
        return Factory.getRemoteApiService(Paths.BASE, 1).getApi().createAccount(fname, email, newPassword);
    }

    /**
     * The signature is md51_ of the custom key, the literal "facebook" and the provider id,
     * concatenated in that order; the email is sent alongside as given.
     */
    public Call<AccountSettings> socialFBJLogin(String id, String email) {
        String fb_app_custom_key = "YOUR_SOCIAL_LOGIN_KEY";
        String fb_md5 = "";
        Encryption encription = new Encryption();
        fb_md5 = fb_app_custom_key + "facebook";
        fb_md5 += id;
        fb_md5 = Encryption.md51_(fb_md5);
        return Factory.getRemoteApiService(Paths.AUTH_BASE, 1).getApi().socialFBJLogin(id, email, fb_md5);
    }

    /**
     * Same signature scheme as socialFBJLogin, with "twitter" in place of "facebook".
     */
    public Call<AccountSettings> socialTwitterJLogin(String id, String email) {
        String twitter_app_custom_key = "YOUR_SOCIAL_LOGIN_KEY";
        String twitter_md5 = "";
        Encryption encription = new Encryption();
        twitter_md5 = twitter_app_custom_key + "twitter";
        twitter_md5 += id;
        twitter_md5 = Encryption.md51_(twitter_md5);
        return Factory.getRemoteApiService(Paths.AUTH_BASE, 1).getApi().socialTwitterJLogin(id, email, twitter_md5);
    }

    private static final String REQUEST_PLACEHOLDER = "<Envelope><Header>%s</Header><Request>%s</Request><Response></Response></Envelope>";
    private static final String TOKEN_PLACEHOLDER = "<TOKEN>%s</TOKEN>";

    /**
     * Builds an envelope that never carries the token.
     */
    @CheckResult
    private String getQuery(String part2) {
        return getQuery(part2, false);
    }

    @CheckResult
    private String getQuery(String part2, boolean appendToken) {

        String query;

        if (appendToken && !TextUtils.isEmpty(SharedPreferenceUtils.getAccountIdJWT()) && !SharedPreferenceUtils.isUserLoggedIn()) {

            // Add authentication token.
            query = String.format(REQUEST_PLACEHOLDER, String.format(Locale.getDefault(), TOKEN_PLACEHOLDER, SharedPreferenceUtils.getAccountIdJWT()), part2);
        } else {

            // Regular request without token.
            query = String.format(REQUEST_PLACEHOLDER, "", part2);
        }

        return query;
    }

    // Escapes user input placed into the XML request; null is passed through.
    private static String escapeXml(String value) {
        // TextUtils.htmlEncode replaces <, >, &, quotes and apostrophes with entities, so "a<b"
        // becomes "a&lt;b" and cannot open a new element.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    public Call<Full_LoginSecStr> getLoginSecStr() {
        String part2 = "<GetLoginSecStr></GetLoginSecStr>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getLoginSecStr(query, lang);
    }

    /**
     * This request asks getQuery for the account token, as do getSubscriptions,
     * getLibraryMagazineList, regInAppPurchase and restorePurchase.
     */
    public Call<Full_BoughtMagazine> getBoughtMagazineIds() {
        String part2 = "<GetBoughtMagazines></GetBoughtMagazines>";
        String query = getQuery(part2, true);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getBoughtMagazineIds(query, lang);
    }

    public Call<FullSubscription> getSubscriptions() {
        String part2 = "<GetSubscriptions></GetSubscriptions>";
        String query = getQuery(part2, true);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getSubscriptions(query, lang);
    }

    public Call<Full_MagazineMobileFull> getMagazineMobileFull(String lid) {
        String part2 = "<GetMagazineMobileFull><ID>" + lid + "</ID></GetMagazineMobileFull>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineMobileFull(query, lang);
    }

    /**
     * The count parameter shadows the field, so this call leaves the shared page size unchanged.
     */
    public Call<Full_MagazineList> getFeaturedMagazineList(int count) {
        String part2 = "<GetMagazineList><FEATURED></FEATURED><COUNT>" + count + "</COUNT></GetMagazineList>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getFeaturedMagazineList(query, lang);
    }

    public Call<Full_IpadTabs> getIpadTabsMagazineList() {
        String part2 = "<GETIPADTABS><type_ID>1</type_ID></GETIPADTABS>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getIpadTabsMagazineList(query, lang);
    }

    public Call<Full_TypesCategories> getTypesWithTranslatedCategories() {
        String part2 = "<GetTypesWithTranslatedCategories></GetTypesWithTranslatedCategories>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getTypesWithTranslatedCategories(query, lang);
    }

    public Call<Full_MagazineList> getMagazineListWithSelectedCategory(String typeId, String catId, int offset) {
        // Fixes the page size at 20 and stores it in the shared field; type_ID is always 1, and
        // offset is sent unchanged.
        count = 20;
        String part2 = "<GetMagazineList><type_ID>1</type_ID><cat_type_ID>" + typeId + "</cat_type_ID><cat_ID>" + catId + "</cat_ID>" +
                "<COUNT>" + count + "</COUNT><OFFSET>" + offset + "</OFFSET>" +
                "</GetMagazineList>";

        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineListWithSelectedCategory(query, lang);
    }

    public Call<Full_MagazineList> getLibraryMagazineList() {
        // Reads the shared count as an earlier list call left it (0 on a fresh instance). It uses
        // the same API method as the category list, but with the account token.
        String part2 = "<GetMagazineList><LIST_TYPE>bought</LIST_TYPE><COUNT>" + count + "</COUNT></GetMagazineList>";
        String query = getQuery(part2, true);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineListWithSelectedCategory(query, lang);
    }

    public Call<Full_MagazineList> getSingleMagazineIssueList(String set_Id, int offset) {
        // Also resets the shared page size to 20.
        count = 20;
        String part2 = "<GetMagazineList><set_Id>" + set_Id + "</set_Id>" +
                "<COUNT>" + count + "</COUNT><OFFSET>" + offset + "</OFFSET>" +
                "</GetMagazineList>";

        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getSingleMagazineIssueList(query, lang);
    }

    public Call<Full_MagazineList> getMagazineList(String keywords) {
        // Search results use a page size of 100 and no offset; the keywords are escaped, and this
        // 100 stays in the shared field for later library requests.
        count = 100;
        String part2 = "<GetMagazineList><keywords>" + escapeXml(keywords) + "</keywords><COUNT>" + count + "</COUNT></GetMagazineList>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineList(query, lang);
    }

    public Call<Full_MagazineListCount> getMagazineIssueCount(String set_Id) {
        String part2 = "<GetMagazineListCount><set_Id>" + set_Id + "</set_Id></GetMagazineListCount>";
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineIssueCount(query, lang);
    }

    // Reg in-app purchase.
    private static final String REG_IN_APP_PLACEHOLDER = "<ORDER_DATA>" +
            "<PRODUCT_ID>%s</PRODUCT_ID>" +
            "<ORDER_ID>%s</ORDER_ID>" +
            "<PURCHASE_TIME>%s</PURCHASE_TIME>" +
            "<PURCHASE_TOKEN>%s</PURCHASE_TOKEN>" +
            "<PURCHASE_STATE>%d</PURCHASE_STATE>" +
            "<AUTO_RENEWABLE>%d</AUTO_RENEWABLE>" +
            "<PACKAGE_NAME>%s</PACKAGE_NAME>" +
            "<CURRENCY>%s</CURRENCY>" +
            "</ORDER_DATA>";

    private static final String ITEM_ID_PLACEHOLDER = "<ITEM_ID>%s</ITEM_ID>";
    private static final String ITEM_TYPE_PLACEHOLDER = "<ITEM_TYPE>%s</ITEM_TYPE>";
    private static final String SUBSCRIPTION_PACKAGE_PLACEHOLDER = "<SUBSCRIPTION_PACKAGE>%s</SUBSCRIPTION_PACKAGE>";
    private static final String SANDBOX_PLACEHOLDER = "<SANDBOX>%s</SANDBOX>";

    /**
     * Five slots filled in order: item id, item type, subscription package, sandbox flag and the
     * ORDER_DATA block.
     */
    private static final String PURCHASE_PLACEHOLDER = "<PURCHASE>%s%s%s%s%s" +
            "</PURCHASE>";

    /**
     * Holds every PURCHASE element of one regInAppPurchase call, so they are all registered in a
     * single request.
     */
    private static final String REGINAPP_PURCHASE_BULK_PLACEHOLDER = "<REGINAPPPURCHASEBULK>%s</REGINAPPPURCHASEBULK>";

    /**
     * Returns null when called with no models, so callers must check before enqueueing. Otherwise
     * each model becomes one PURCHASE element in a single token-bearing request. The two %d slots
     * need getPurchaseState and getAutoRenewable to return integral values, or String.format
     * throws IllegalFormatConversionException. A null order id makes startsWith throw a
     * NullPointerException.
     */
    @SuppressLint("DefaultLocale")
    @Nullable
    public Call<Full_InAppPurchase> regInAppPurchase(RegInAppRequestModel... models) {

        Call<Full_InAppPurchase> call = null;

        // Check for empty array.
        if (models.length != 0) {
            StringBuilder builder = new StringBuilder();
            for (RegInAppRequestModel model : models) {


                String orderData = String.format(Locale.getDefault(), REG_IN_APP_PLACEHOLDER,
                        model.getProductId(),
                        model.getOrderId(),
                        model.getPurchaseTime(),
                        model.getPurchaseToken(),
                        model.getPurchaseState(),
                        model.getAutoRenewable(),
                        model.getPackageName(),
                        model.getCurrencyFormat()
                );

                // Google Play order ids start with "GPA."; others are test purchases.
                boolean isRealPurchase = model.getOrderId().startsWith("GPA.");

                // Add subscription data.
                builder.append(String.format(PURCHASE_PLACEHOLDER,
                        String.format(ITEM_ID_PLACEHOLDER, model.getItemId()),
                        String.format(ITEM_TYPE_PLACEHOLDER, model.getProductType()),
                        String.format(SUBSCRIPTION_PACKAGE_PLACEHOLDER, model.getSubscriptionPackageId()),
                        String.format(SANDBOX_PLACEHOLDER, isRealPurchase ? "no" : "yes"),
                        orderData));

            }

            // The PURCHASE elements are concatenated inside the bulk element, e.g. two models give
            // <REGINAPPPURCHASEBULK><PURCHASE>…</PURCHASE><PURCHASE>…</PURCHASE></REGINAPPPURCHASEBULK>.
            String query = getQuery(String.format(REGINAPP_PURCHASE_BULK_PLACEHOLDER, builder.toString()), true);

            call = Factory.getRemoteApiService(Paths.BASE, 2).getApi().regInAppPurchase(query, lang);
        }

        return call;
    }

    /**
     * Fetched as raw text from PRIVACY_BASE, with no envelope.
     */
    public Call<String> getPrivacyPolicyContent() {
        return Factory.getRemoteApiService(Paths.PRIVACY_BASE, 3).getApi().getPrivacyPolicyContent();
    }

    public Call<String> getSoundCloudTrackId(String trackId) {
        // The client id comes from string resources, so JaltetixApplication's context must be
        // available when this runs.
        String clientId = JaltetixApplication.getContext().getResources().getString(R.string.sound_cloud_client_id);

        // Cuts off the "#t" fragment, e.g. "123456#t=1:30" becomes "123456"; a fragment at index 0
        // is kept, because only positive positions are cut.
        int fragment = trackId.indexOf("#t");
        if (fragment > 0) {
            trackId = trackId.substring(0, fragment);
        }

        return Factory.getRemoteApiService(Paths.SOUND_CLOUD_BASE, 3).getApi().getSoundCloudTrackId(trackId, clientId, lang);
    }

    /**
     * Sends the empty CREATEGUESTACCOUNT body in an envelope without a token.
     */
    public Call<CreateGuestAccountResponse> createGuestAccount() {
        return Factory
                .getRemoteApiService(Paths.BASE, 2)
                .getApi()
                .createGuestAccount(getQuery(CREATE_GUEST_ACCOUNT), lang);
    }

    public Call<PrivateMagazineAccess> checkMagazinePassword(String lid, String password) {
        // The password is escaped before insertion, so characters such as < or & reach the server
        // as entities. This request carries no lang argument.
        String part2 = String.format(Locale.getDefault(), CHECK_PASSWORD, lid, escapeXml(password));
        String query = getQuery(part2);

        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().magazinePassword(query);
    }

    // Notification settings.
    private static final String NOTIFICATION_SETTINGS =
            "<SETNOTIFICATIONSETTINGS>" +
                    "<NEW_ISSUE>%s</NEW_ISSUE>" +
                    "<SUBSCRIPTION_EXPIRE>%s</SUBSCRIPTION_EXPIRE>" +
                    "<APP_UPDATE>%s</APP_UPDATE>" +
                    "<APPLE_ID>%s</APPLE_ID>" +
                    "</SETNOTIFICATIONSETTINGS>";

    /**
     * Booleans become 1 or 0 before formatting, e.g. (true, false, true, "tok") yields NEW_ISSUE
     * 1, SUBSCRIPTION_EXPIRE 0, APP_UPDATE 1 and APPLE_ID tok. No lang argument is sent.
     */
    public Call<NotificationsSettings> sendNotificationSettings(boolean newIssue, boolean subscriptionExpire, boolean appUpdated, String token) {
        int newIssueInt = newIssue ? 1 : 0;
        int subscriptionExpireInt = subscriptionExpire ? 1 : 0;
        int appUpdatedInt = appUpdated ? 1 : 0;

        String part2 = String.format(Locale.getDefault(), NOTIFICATION_SETTINGS, newIssueInt, subscriptionExpireInt, appUpdatedInt, token);
        String query = getQuery(part2);

        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getNotificationSettings(query);
    }

    // Notification token.
    private static final String NOTIFICATION_TOKEN = "<CREATEIOSUSER><APPLE_ID>%s</APPLE_ID></CREATEIOSUSER>";

    /**
     * Registers the push token under APPLE_ID, in an envelope with no token header and no lang
     * argument.
     */
    public Call<NotificationToken> sendNotificationToken(@NonNull String token) {
        String part2 = String.format(Locale.getDefault(), NOTIFICATION_TOKEN, token);
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getNotificationToken(query);
    }

    // Meta data.
    private static final String MAGAZINE_META_DATA = "<GETMAGAZINEMETADATA><ID>%s</ID></GETMAGAZINEMETADATA>";

    /**
     * Plain envelope without token or lang; the lid is inserted as given.
     */
    public Call<MagazineMetaData> getMagazineMetaData(@NonNull String lid) {
        String part2 = String.format(Locale.getDefault(), MAGAZINE_META_DATA, lid);
        String query = getQuery(part2);
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineMetadata(query);
    }

    /**
     * Source-only marker on getBanner's device parameter; it has no members, so it does not limit
     * which strings are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceType {
    }

    /**
     * Source-only marker on getBanner's resolution parameter, likewise without members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Banner {
    }

    // Banner.
    public Call<Banners> getBanner(@DeviceType String deviceType, @Banner String resolution, String appID) {
        // Builds its own envelope instead of using getQuery, so no token is ever added. appID is
        // concatenated first, then String.format fills the two %s slots with deviceType and
        // resolution.
        String part2 = "<Envelope>" +
                "<Header></Header>" +
                "<Request><GETBANNERS><APP>" + appID + "</APP><DEVICE_TYPE>%s</DEVICE_TYPE><SIZE>%s</SIZE></GETBANNERS></Request>" +
                "</Envelope>";
        String query = String.format(Locale.getDefault(), part2, deviceType, resolution);

        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getBanner(query, lang);
    }

    // XML for guest ID.
    private static final String BIND_GUEST_ACCOUNT_PLACEHOLDER = "<BINDGUESTACCOUNT><GUEST_ID>%s</GUEST_ID></BINDGUESTACCOUNT>";

    @CheckResult
    @Nullable
    public Call<BindGuestAccountResponse> bindGuestAccount() {
        String guestId = SharedPreferenceUtils.getGuestUserAccountID();

        // Yields a null call when no guest id is stored (null or empty), so callers must handle
        // null before enqueueing.
        if (TextUtils.isEmpty(guestId)) {
            return null;
        } else {
            return Factory.getRemoteApiService(Paths.BASE, 2).getApi().bindGuestAccount(getQuery(String.format(BIND_GUEST_ACCOUNT_PLACEHOLDER, guestId)), lang);
        }
    }

    // Restore purchases.

    // Template.
    private static final String RESTORE_PURCHASES_PLACEHOLDER = "<RESTOREPURCHASES>%s</RESTOREPURCHASES>";

    // Product template.
    private static final String RESTORE_PURCHASE_PLACEHOLDER = "<PRODUCT>" +
            "<PRODUCT_ID>%s</PRODUCT_ID>" +
            "<ORDER_ID>%s</ORDER_ID>" +
            "<PURCHASE_TIME>%s</PURCHASE_TIME>" +
            "<PURCHASE_TOKEN>%s</PURCHASE_TOKEN>" +
            "<PURCHASE_STATE>%d</PURCHASE_STATE>" +
            "<AUTO_RENEWABLE>%d</AUTO_RENEWABLE>" +
            "</PRODUCT>";

    // Restore purchases call.
    @CheckResult
    @NonNull
    public Call<RestorePurchase> restorePurchase(List<Purchase> purchases) {
        // Each purchase becomes one PRODUCT element, and an empty list still sends an empty
        // RESTOREPURCHASES element. The purchase time is turned into text for its %s slot, while
        // purchase state and auto-renew fill %d slots, auto-renew as 1 or 0.
        StringBuilder sb = new StringBuilder();

        for (Purchase purchase : purchases) {
            sb.append(String.format(Locale.getDefault(),
                    RESTORE_PURCHASE_PLACEHOLDER,
                    purchase.getSku(),
                    purchase.getOrderId(),
                    Long.toString(purchase.getPurchaseTime()),
                    purchase.getToken(),
                    purchase.getPurchaseState(),
                    purchase.isAutoRenewing() ? 1 : 0));
        }

        // Sent with the account token and lang, like regInAppPurchase.
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().restorePurchase(getQuery(String.format(Locale.getDefault(), RESTORE_PURCHASES_PLACEHOLDER, sb.toString()), true), lang);
    }

    // Mobile magazine sets list.
    private static final String GET_MAGAZINE_SET_LIST_MOBILE = "<GETMAGAZINESETLISTFORMOBILE></GETMAGAZINESETLISTFORMOBILE>";

    /**
     * Sent without lang and without a token.
     */
    public Call<MagazineSetList> getMagazineSetListMobile() {
        return Factory.getRemoteApiService(Paths.BASE, 2).getApi().getMagazineSetListMobile(getQuery(GET_MAGAZINE_SET_LIST_MOBILE));
    }
}
