/*
 * Stand-in for the store's in-app billing service (the one IabHelper binds with the action
 * "com.android.vending.billing.InAppBillingService.BIND"), which can't be had here. It answers as
 * the store would for an account that bought nothing: it knows a small product table with prices,
 * owns no purchases, and its purchase flow hands out an intent for the store's purchase screen,
 * which nothing here answers, so a purchase never completes. Nothing registers or binds it in the
 * app: whoever plays the device's part (a test) answers the helper's bind with its binder.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class InAppBillingService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * The store's products: sku to {type, title, price in micro units, currency code}. The ids and
     * prices are the ones the publisher's server stand-in names for its paid issues and its
     * subscription packages.
     */
    static final Map<String, String[]> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("com.jaltetix.issue.102", new String[]{"inapp", "Mode Monthly February", "2990000", "EUR"});
        PRODUCTS.put("com.jaltetix.issue.103", new String[]{"inapp", "Mode Monthly March", "2990000", "EUR"});
        PRODUCTS.put("com.jaltetix.issue.201", new String[]{"inapp", "Street Journal Issue 1", "1990000", "EUR"});
        PRODUCTS.put("com.jaltetix.sub.mode.1m", new String[]{"subs", "Mode Monthly, 1 month", "4990000", "EUR"});
        PRODUCTS.put("com.jaltetix.sub.mode.12m", new String[]{"subs", "Mode Monthly, 12 months", "39990000", "EUR"});
        PRODUCTS.put("com.jaltetix.sub.street.6m", new String[]{"subs", "Street Journal, 6 months", "14990000", "EUR"});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    public class Store extends IInAppBillingService.Stub {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type))
                    ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle reply = new Bundle();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                reply.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return reply;
            }
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus) {
                String[] product = PRODUCTS.get(sku);
                if (product == null || !product[0].equals(type)) {
                    continue;
                }
                long micros = Long.parseLong(product[2]);
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
                format.setCurrency(Currency.getInstance(product[3]));
                try {
                    details.add(new JSONObject()
                            .put("productId", sku)
                            .put("type", product[0])
                            .put("price", format.format(micros / 1000000d))
                            .put("price_amount_micros", micros)
                            .put("price_currency_code", product[3])
                            .put("title", product[1])
                            .put("description", product[1])
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        /**
         * The store's purchase screen is not here: the intent handed out is answered by nothing.
         */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            Bundle reply = new Bundle();
            String[] product = PRODUCTS.get(sku);
            if (product == null || !product[0].equals(type)) {
                reply.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return reply;
            }
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending")
                    .putExtra("ITEM_ID", sku)
                    .putExtra("ITEM_TYPE", type);
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
                    purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        /**
         * This account owns nothing.
         */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", RESULT_OK);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return RESULT_ITEM_NOT_OWNED;
        }
    }
}
