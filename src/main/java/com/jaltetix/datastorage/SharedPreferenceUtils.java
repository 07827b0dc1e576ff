/*
 * Wraps one app-wide SharedPreferences file, named SHARED_PREF and opened through the application
 * context, in static typed getters and setters. Generic store and load pairs take keys chosen by
 * the caller, while named helpers keep guest-account, billing, first-launch, accessed-magazine,
 * notification-token and notification-setting values under the private key constants. Writes use
 * apply, which queues them asynchronously; the one exception is putGuestUserData with immediately
 * set, which commits synchronously. Loads fall back to a default when a key is absent, mostly an
 * empty string, 0, false or an empty set, though some helpers use null or true.
 */
package com.jaltetix.datastorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.utils.JwtUtils;

import java.util.HashSet;

public class SharedPreferenceUtils {

	/**
	 * The guest account ID is stored twice, raw and as JwtUtils.wrap output under the next key,
	 * and isExistsGuestUserData needs both keys present.
	 */
	private static final String KEY_GUEST_USER_ACCOUNT_ID = "guest_account_id";
	private static final String KEY_GUEST_USER_ACCOUNT_ID_JWT = "guest_account_id_jwt";
	/**
	 * This flag is set separately through putExistsGuestUser, so it can disagree with whether the
	 * guest ID keys exist.
	 */
	private static final String KEY_GUEST_EXIST = "guest_user_exists";
	private static final String KEY_BILLING_PAYLOAD = "billing_payload";
	private static final String KEY_IS_FIRST_LAUNCH = "is_first_launch";
	private static final String KEY_ACCESSED_MAGAZINES_ID = "accessedMagID";
	private static final String KEY_NOTIFICATION_TOKEN = "getNotificationToken";

	private static final String KEY_NOTIFICATION_SETTING_NEW_ISSUE = "new_issue";
	private static final String KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE = "subscription_expire";
	private static final String KEY_NOTIFICATION_SETTING_UPDATE = "update";

	/**
	 * Equals the number of notification-setting keys above and the length of the arrays used by
	 * the notification settings methods.
	 */
	private static final int NOTIFICATION_SETTINGS_SIZE = 3;

	public static SharedPreferences getPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		return context.getSharedPreferences("SHARED_PREF", 0);
	}

	public static void storeStringInPreference(String key, String value) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();

	}

	public static String loadStringFromPreference(String key) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		// The empty default means a missing key and a stored empty string look the same to
		// callers.
		String result = mySharedPreferences.getString(key, "");
		return result;
	}

	public static void storeIntInPreference(String key, int value) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	public static int loadIntFromPreference(String key) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		int result = mySharedPreferences.getInt(key, 0);
		return result;
	}

	public static void storeLongInPreference(String key, long value) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	public static long loadLongFromPreference(String key) {
		long result = getPreferences(JaltetixApplication.getContext()).getLong(key, 0);
		return result;
	}

	public static void storeBooleanInPreference(String key, boolean value) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public static boolean loadBooleanFromPreference(String key) {
		return loadBooleanFromPreference(key, false);
	}

	public static boolean loadBooleanFromPreference(String key, boolean defaultReturnValue) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		boolean result = mySharedPreferences.getBoolean(key, defaultReturnValue);
		return result;
	}

	/**
	 * Merges instead of replacing: the stored set becomes the union of old and new entries, and
	 * nothing here removes a single cookie.
	 */
	public static void storeCookies(String key, HashSet<String> value) {

		HashSet<String> cookieSet = loadStringSet(key);
		cookieSet.addAll(value);
		storeStringSet(key, cookieSet);
	}

	public static void storeStringSet(String key, HashSet<String> value) {
		// storeStringSet merges the same way, so a set passed in is added to what is stored rather
		// than replacing it.
		HashSet<String> test = loadStringSet(key);
		test.addAll(value);
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putStringSet(key, test);
		editor.apply();
	}

	public static HashSet<String> loadStringSet(String key) {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		// Copy, since the set returned by SharedPreferences must not be modified
		HashSet<String> result = new HashSet<>(mySharedPreferences.getStringSet(key, new HashSet<String>()));
		return result;
	}

	public static boolean isExitsUser() {
		// True when either the LOGIN_STATE flag or the guest flag is set; both read false when
		// never stored.
		return isUserLoggedIn() || isExistsGuestUser();
	}

	public static boolean isUserLoggedIn() {
		return loadBooleanFromPreference("LOGIN_STATE");
	}

	public static void setAccountStatusChange(boolean status) {
		storeBooleanInPreference("ACCOUNT_STATUS", status);
	}

	public static boolean isAccountStatusChange() {
		return loadBooleanFromPreference("ACCOUNT_STATUS");
	}

	public static void clearPreferences() {
		SharedPreferences mySharedPreferences = getPreferences(JaltetixApplication.getContext());
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// Removes every key, including the guest IDs, first-launch flag and notification settings;
		// clearAllExceptGlobalData keeps some of them.
		editor.clear();
		editor.apply();
	}

	@SuppressLint("CommitPrefEdits")
	public static void putGuestUserData(String accountID, boolean immediately){
		SharedPreferences.Editor editor = getPreferences(JaltetixApplication.getContext()).edit()
				.putString(KEY_GUEST_USER_ACCOUNT_ID, accountID)
				.putString(KEY_GUEST_USER_ACCOUNT_ID_JWT, JwtUtils.wrap(accountID));
		if(immediately){
			editor.commit();
		} else {
			editor.apply();
		}
	}

	public static void putGuestUserData(String accountID){
		putGuestUserData(accountID, false);
	}

	public static void clearGuestUserData(){
		getPreferences(JaltetixApplication.getContext()).edit()
				.remove(KEY_GUEST_USER_ACCOUNT_ID)
				.remove(KEY_GUEST_USER_ACCOUNT_ID_JWT)
				.remove(KEY_GUEST_EXIST)
				.apply();
	}

	public static boolean isExistsGuestUserData(){
		SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		// Checks key presence, not value, so an empty stored ID still counts as existing data.
		return prefs.contains(KEY_GUEST_USER_ACCOUNT_ID) && prefs.contains(KEY_GUEST_USER_ACCOUNT_ID_JWT);
	}


	public static boolean isExistsGuestUser() {
		return getPreferences(JaltetixApplication.getContext()).getBoolean(KEY_GUEST_EXIST, false);
	}

	public static void putExistsGuestUser(boolean existGuestUser) {
		getPreferences(JaltetixApplication.getContext()).edit()
				.putBoolean(KEY_GUEST_EXIST, existGuestUser).apply();
	}

	public static String getAccountIdJWT() {
		// Returns an empty string when no token is stored, whereas getGuestUserAccountID returns
		// null for a missing ID.
		return getPreferences(JaltetixApplication.getContext()).getString(KEY_GUEST_USER_ACCOUNT_ID_JWT, "");
	}

	@Nullable
	public static String getGuestUserAccountID() {
		return getPreferences(JaltetixApplication.getContext()).getString(KEY_GUEST_USER_ACCOUNT_ID, null);
	}

	public static void putBillingPayload(String payload){
		getPreferences(JaltetixApplication.getContext()).edit()
				.putString(KEY_BILLING_PAYLOAD, payload)
				.apply();
	}

	@Nullable
	public static String getBillingPayloadAndRemove(){
		final SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		String payload = prefs.getString(KEY_BILLING_PAYLOAD, null);
		prefs.edit().remove(KEY_BILLING_PAYLOAD).apply();
		return payload;
	}

	public static boolean isFirstTimeLaunchedAndSetFalse(){
		final SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		// Defaults to true, so the first call ever returns true, the key is then set to false, and
		// later calls return false until putIsFirstTimeLaunched resets it.
		boolean isFirstTimeLaunched = prefs.getBoolean(KEY_IS_FIRST_LAUNCH, true);
		prefs.edit().putBoolean(KEY_IS_FIRST_LAUNCH, false).apply();
		return isFirstTimeLaunched;
	}

	public static void putIsFirstTimeLaunched(boolean isFirstTimeLaunched){
		getPreferences(JaltetixApplication.getContext()).edit()
				.putBoolean(KEY_IS_FIRST_LAUNCH, isFirstTimeLaunched)
				.apply();
	}

	public static void clearAllExceptGlobalData(){
		final SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		// Editor.clear runs before all other edits in the same commit whatever its place in the
		// chain, so the values put here survive it. A null ID passed to putString removes that
		// key, so an absent guest ID stays absent. KEY_GUEST_EXIST is not kept, so afterwards
		// isExistsGuestUser returns false even though the guest ID keys may still exist.
		prefs.edit()
				.putString(KEY_GUEST_USER_ACCOUNT_ID, prefs.getString(KEY_GUEST_USER_ACCOUNT_ID, null))
				.putString(KEY_GUEST_USER_ACCOUNT_ID_JWT, prefs.getString(KEY_GUEST_USER_ACCOUNT_ID_JWT, null))
				.putBoolean(KEY_IS_FIRST_LAUNCH, prefs.getBoolean(KEY_IS_FIRST_LAUNCH, true))
				.putLong("UPDATE_DISPLAY_TIME", prefs.getLong("UPDATE_DISPLAY_TIME", 0))
				.clear()
				.apply();
	}

	public static void putProtectedMagazineAccessStatus(String magID){
		if(magID != null){
			HashSet<String> accessedMagIDSet = loadStringSet(KEY_ACCESSED_MAGAZINES_ID);
			if(accessedMagIDSet == null){
				accessedMagIDSet = new HashSet<>();
			}

			boolean isExist = accessedMagIDSet.contains(magID);
			// Writes only when the ID is new: storing "42" twice leaves a single "42" entry and
			// skips the second write.
			if(!isExist){
				accessedMagIDSet.add(magID);
				getPreferences(JaltetixApplication.getContext()).edit()
						.putStringSet(KEY_ACCESSED_MAGAZINES_ID, accessedMagIDSet)
						.apply();
			}
		}
	}

	public static boolean wasMagazineAccessed(String magID){
		HashSet<String> accessedMagIDSet = loadStringSet(KEY_ACCESSED_MAGAZINES_ID);
		// Each check reads the full set from preferences; a null magID just returns false.
		return accessedMagIDSet != null && accessedMagIDSet.contains(magID);
	}

	public static void putNotificationToken(@NonNull String token){
		String currentToken = getNotificationToken();
		// Empty tokens and unchanged tokens are skipped, so the stored token is never overwritten
		// with an empty value.
		if(TextUtils.isEmpty(token) || token.equals(currentToken)){
			return;
		}
		SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		prefs.edit()
				.putString(KEY_NOTIFICATION_TOKEN, token)
				.apply();
	}

	@Nullable
	public static String getNotificationToken(){
		return loadStringFromPreference(KEY_NOTIFICATION_TOKEN);
	}

	public static void putNotificationsSettingsParams(@NonNull boolean[] notificationsParams){
		SharedPreferences prefs = getPreferences(JaltetixApplication.getContext());
		// Index 0 holds the new-issue flag, 1 subscription expiry and 2 update. An array shorter
		// than three throws while the chain is being built, before apply runs, so nothing is
		// saved.
		prefs.edit()
				.putBoolean(KEY_NOTIFICATION_SETTING_NEW_ISSUE, notificationsParams[0])
				.putBoolean(KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE, notificationsParams[1])
				.putBoolean(KEY_NOTIFICATION_SETTING_UPDATE, notificationsParams[2])
				.apply();
	}

	@NonNull
	public static boolean[] getNotificationSettingsParams(){
		// Each flag defaults to true, so every notification kind reads as enabled until settings
		// are saved.
		boolean[] notificationsParams = new boolean[]{
				loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_NEW_ISSUE, true),
				loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_SUBSCRIPTION_EXPIRE, true),
				loadBooleanFromPreference(KEY_NOTIFICATION_SETTING_UPDATE, true)
		};
		return notificationsParams;
	}

}
