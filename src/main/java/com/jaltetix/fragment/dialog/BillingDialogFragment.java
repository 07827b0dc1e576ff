/*
 * Wraps an IabHelper in a dialog fragment and turns its asynchronous billing callbacks into
 * abstract hooks for subclasses. A subclass calls startSetup first. When setup succeeds, an
 * inventory query starts, and its result reaches onInventoryReceived. buy launches a purchase flow
 * and stores the payload in shared preferences, and the purchase listener later compares the
 * returned payload with that stored value before it calls onPurchaseSuccess. consume and the query
 * overloads reuse the same helper. Each listener returns early once onDestroy has set
 * mBillingHelper to null.
 */
package com.jaltetix.fragment.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogParentFragment;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;

import java.util.List;

public abstract class BillingDialogFragment extends DialogParentFragment {

    /**
     * Null until startSetup runs, and null again after onDestroy disposes it.
     * isSubscriptionSupported, buy, query and consume dereference it directly, so startSetup must
     * have run first.
     */
    protected IabHelper mBillingHelper;

    /**
     * On a failed setup nothing further happens, so no inventory callback follows. The null check
     * skips the query if the fragment was destroyed while setup was pending.
     */
    private final IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            LogUtils.i("Iab: Setup finished.");
            if (!result.isSuccess()) {
                LogUtils.e("Iab: Problem setting up in-app billing: " + result);
                return;
            }
            if (mBillingHelper != null) {
                LogUtils.i("Iab: Setup successful. Querying inventory.");
                query();
            }
        }
    };

    /**
     * Only a successful query reaches the subclass; a failure is logged and dropped.
     */
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.i("Iab: Query inventory finished.");
            if (mBillingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                LogUtils.e("Iab: Failed to query inventory: " + result);
                return;
            }
            LogUtils.i("Iab: Query inventory was successful.");
            onInventoryReceived(inventory);
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.i("Aib: Purchase finished: " + result + ", purchase: " + purchase);
            if (mBillingHelper == null) {
                return;
            }
            if (result.isFailure()) {
                LogUtils.e("Aib: Error purchasing: " + result);
                // Failed purchases are routed by response code: 5 goes to onDeveloperError, 7 goes
                // to onItemAlreadyOwned, the three codes listed below are dropped silently, and
                // any other code goes to onError.
                switch (result.getResponse()) {
                    case 5: {
                        onDeveloperError();
                        break;
                    }
                    case 7: {
                        onItemAlreadyOwned();
                        break;
                    }
                    // These responses are ignored
                    case 1:
                    case 0:
                    case -1005: {
                        break;
                    }
                    default: {
                        onError();
                        break;
                    }
                }
                return;
            }
            // A successful result still needs its developer payload to match the one stored by
            // buy. On a mismatch the failure is logged and no hook is called.
            if (!verifyDeveloperPayload(purchase)) {
                LogUtils.e("Aib: Error purchasing. Authenticity verification failed.");
                return;
            }
            LogUtils.i("Aib: Purchase successful.");
            onPurchaseSuccess(purchase);
        }
    };

    /**
     * Reports to the subclass in both outcomes, with the boolean telling which; a destroyed
     * fragment gets neither call.
     */
    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.i("Iab: Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mBillingHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                LogUtils.i("Iab: Consumption successful. Provisioning.");
                BillingDialogFragment.this.onConsumeFinished(purchase, true);
            } else {
                LogUtils.e("Iab: Error while consuming: " + result);
                BillingDialogFragment.this.onConsumeFinished(purchase, false);
            }
        }
    };

    /**
     * Throws NullPointerException if called before startSetup or after onDestroy, because
     * mBillingHelper is then null.
     */
    protected boolean isSubscriptionSupported() {
        return mBillingHelper.subscriptionsSupported();
    }

    /**
     * The payload is saved only after launchPurchaseFlow returns without throwing. If another
     * async operation is in progress, the exception is logged and whatever payload was stored
     * before stays unchanged.
     */
    protected void buy(@NonNull String sku, int requestCode, @Nullable String payload) {
        try {
            mBillingHelper.launchPurchaseFlow(getActivity(), sku, requestCode, mPurchaseFinishedListener, payload);
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Same as the other overload, but it passes an explicit item type and null as the fourth
     * argument to the helper.
     */
    protected void buy(@NonNull String sku, String itemType, int requestCode, @Nullable String payload) {
        try {
            mBillingHelper.launchPurchaseFlow(getActivity(), sku, itemType, null, requestCode, mPurchaseFinishedListener, payload);
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Results arrive through mGotInventoryListener; an IabAsyncInProgressException from an
     * operation already running is logged and swallowed.
     */
    protected void query() {
        try {
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Passes true first, together with the extra item and subscription SKU lists; results take the
     * same path as query().
     */
    protected void query(List<String> moreItems, List<String> moreSubs) {
        try {
            mBillingHelper.queryInventoryAsync(true, moreItems, moreSubs, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * The outcome reaches onConsumeFinished(Purchase, boolean) through mConsumeFinishedListener.
     */
    protected void consume(@NonNull Purchase purchase) {
        try {
            mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    /**
     * Must run before any other billing call. Each call replaces mBillingHelper with a new
     * instance and starts its setup again.
     */
    protected void startSetup() {
        String base64 = getString(R.string.base64);
        // An empty resource string fails fast here, before any helper is created.
        if (TextUtils.isEmpty(base64))
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        mBillingHelper = new IabHelper(getContext(), base64);
        // Helper debug logging follows the LogUtils debug flag.
        mBillingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
        mBillingHelper.startSetup(mOnIabSetupFinishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed only when the hosting activity is finishing. Nulling the field
        // makes every pending listener return early.
        if (mBillingHelper != null && getActivity().isFinishing()) {
            mBillingHelper.disposeWhenFinished();
            mBillingHelper = null;
        }
    }

    /**
     * Because of short-circuit &&, getBillingPayloadAndRemove is evaluated only when the purchase
     * and its payload are both non-null.
     */
    protected boolean verifyDeveloperPayload(Purchase purchase) {
        return (purchase != null)
                && purchase.getDeveloperPayload() != null
                && (purchase.getDeveloperPayload().equals(SharedPreferenceUtils.getBillingPayloadAndRemove()));
    }

    protected abstract void onConsumeFinished(Purchase purchase, boolean isSuccessful);

    protected abstract void onItemAlreadyOwned();

    protected abstract void onDeveloperError();

    protected abstract void onError();

    protected abstract void onPurchaseSuccess(Purchase purchase);

    /**
     * Called only after a successful inventory query, whether setup or either query overload
     * started it.
     */
    protected abstract void onInventoryReceived(Inventory inventory);

    /**
     * Simple wrapper class for {@link BillingDialogFragment} to make it instantiable.
     * Initializes all callbacks to default implementation
     */
    public static class SimpleBillingDialogFragment extends BillingDialogFragment {

        @Override
        protected void onInventoryReceived(Inventory inventory) {
        }

        @Override
        protected void onPurchaseSuccess(Purchase purchase) {
        }

        @Override
        protected void onConsumeFinished(Purchase purchase, boolean isSuccessful) {
        }

        @Override
        protected void onItemAlreadyOwned() {
        }

        @Override
        protected void onDeveloperError() {
        }

        @Override
        protected void onError() {
        }
    }
}
