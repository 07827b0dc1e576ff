/*
 * Parses one purchase's JSON once, in the constructor, into final fields, and keeps the raw string
 * for toString. The item type comes from the caller, not from the JSON, and every field uses an
 * opt getter, so a missing key reads as "", 0 or false.
 */
package com.jaltetix.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it in its JSON data.
 */
public class Purchase {

    private final String mItemType;
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final boolean mAutoRenewing;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Throws only when the string is not a JSON object. Missing fields do not throw.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        mOrderId = json.optString("orderId");
        mPackageName = json.optString("packageName");
        mSku = json.optString("productId");
        mPurchaseTime = json.optLong("purchaseTime");
        mPurchaseState = json.optInt("purchaseState");
        // A purchase made without a payload carries none: it reads as "".
        mDeveloperPayload = json.optString("developerPayload");
        // Takes "token" first and falls back to "purchaseToken", then to "". For example, JSON
        // holding only purchaseToken "abc" yields "abc".
        mToken = json.optString("token", json.optString("purchaseToken"));
        mAutoRenewing = json.optBoolean("autoRenewing");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isAutoRenewing() {
        return mAutoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + mItemType + "): " + mOriginalJson;
    }
}
