/*
 * Holds the details of one in-app purchase as an immutable value: every field is final, set once
 * by the private constructor, and read back through plain getters. Instances come only from
 * getInstance, which forwards its eleven arguments in the same order.
 */
package com.jaltetix.data;

public class RegInAppRequestModel {

    private final String mItemId;
    private final String mProductType;
    private final String mSubscriptionPackageId;
    private final String mOrderId;
    private final String mPackageName;
    private final String mProductId;

    /**
     * Purchase time is kept as a String, not a numeric timestamp, so callers choose its format.
     */
    private final String mPurchaseTime;
    /**
     * Purchase state and the auto-renew flag are plain ints; the class gives no meaning to their
     * values and checks no range.
     */
    private final int mPurchaseState;
    private final String mPurchaseToken;
    private final int mAutoRenewable;

    private final String mCurrencyFormat;

    /**
     * Factory over the private constructor; the argument order must match the constructor's, and
     * swapping two String parameters here would still compile yet store values in the wrong
     * fields.
     */
    public static RegInAppRequestModel getInstance(String itemId, String productType, String subscriptionPackageId, String orderId,
                                                   String packageName, String productId, String purchaseTime, int purchaseState,
                                                   String purchaseToken, int autoRenewable, String currencyFormat) {
        return new RegInAppRequestModel(itemId, productType, subscriptionPackageId, orderId, packageName, productId, purchaseTime,
                purchaseState, purchaseToken, autoRenewable, currencyFormat);
    }

    /**
     * Stores each argument as given, with no null or empty checks, so a null passed in comes back
     * from its getter as null.
     */
    private RegInAppRequestModel(String itemId, String productType, String subscriptionPackageId, String orderId,
                                 String packageName, String productId, String purchaseTime, int purchaseState,
                                 String purchaseToken, int autoRenewable, String currencyFormat) {

        mItemId = itemId;
        mProductType = productType;
        mSubscriptionPackageId = subscriptionPackageId;
        mOrderId = orderId;
        mPackageName = packageName;
        mProductId = productId;
        mPurchaseTime = purchaseTime;
        mPurchaseState = purchaseState;
        mPurchaseToken = purchaseToken;
        mAutoRenewable = autoRenewable;
        mCurrencyFormat = currencyFormat;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getSubscriptionPackageId() {
        return mSubscriptionPackageId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getAutoRenewable() {
        return mAutoRenewable;
    }

    public String getCurrencyFormat() {
        return mCurrencyFormat;
    }
}
