/*
 * Base fragment that wraps an in-app billing helper. A subclass calls startSetup, which builds the
 * helper from a base64 string resource; once setup succeeds, an inventory query starts on its own.
 * Purchases, queries and consumes all run asynchronously, and four private listeners turn their
 * results into calls on the abstract hooks. Each listener skips its hooks once mBillingHelper has
 * been cleared in onDestroy, so callbacks that arrive after disposal are dropped. The payload
 * passed to buy is saved in shared preferences and compared with the finished purchase's payload
 * before onPurchaseSuccess runs.
 */
package com.jaltetix.fragment;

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

public abstract class BillingFragment extends DialogParentFragment {

    /**
     * Null until startSetup runs, and null again after onDestroy disposes it while the activity is
     * finishing.
     */
    protected IabHelper mBillingHelper;

    @SuppressWarnings("unused")
    protected boolean isSubscriptionSupported() {
        // Throws NullPointerException if called before startSetup has assigned the helper.
        return mBillingHelper.subscriptionsSupported();
    }

    protected void buy(@NonNull String productId, int requestCode, @Nullable String payload) {
        try {
            mBillingHelper.launchPurchaseFlow(getActivity(), productId, requestCode,
                    mPurchaseFinishedListener, payload);
            // Reached only when the launch call did not throw, so a rejected launch leaves the
            // stored payload as it was.
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Another async billing operation is still running, so the purchase request is dropped
            // after logging and no hook is called.
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    @SuppressWarnings("unused")
    protected void buy(@NonNull String productId, String itemType, int requestCode,
                       @Nullable String payload) {
        try {
            // Same flow as the three-argument overload, except that the item type is given
            // explicitly and null is passed for the extra argument.
            mBillingHelper.launchPurchaseFlow(getActivity(), productId, itemType, null,
                    requestCode, mPurchaseFinishedListener, payload);
            SharedPreferenceUtils.putBillingPayload(payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    protected void query() {
        try {
            // The result reaches mGotInventoryListener, which forwards only a successful inventory
            // to onInventoryReceived.
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    protected void query(List<String> moreItems, List<String> moreSubs) {
        try {
            // The true flag asks for product details as well, covering the extra item and
            // subscription ids; an in-progress operation makes this call a logged no-op.
            mBillingHelper.queryInventoryAsync(true, moreItems, moreSubs, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e(e.getMessage());
        }
    }

    protected void consume(@NonNull Purchase purchase) {
        try {
            // Completion arrives in mConsumeFinishedListener, which reports it to
            // onConsumeFinished with a success flag.
            mBillingHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtils.e("Iab: " + e.getMessage());
        }
    }

    protected void startSetup() {
        String base64 = getString(R.string.base64);

        // An empty key resource fails fast before any helper is created, which leaves
        // mBillingHelper null.
        if (TextUtils.isEmpty(base64)) {
            throw new IllegalArgumentException("Provide valid base64 in R.string.base64 string resource");
        }

        mBillingHelper = new IabHelper(getContext(), base64);
        mBillingHelper.enableDebugLogging(LogUtils.IS_DEBUGGABLE);
        // Setup is asynchronous. The first inventory query starts from
        // mOnIabSetupFinishedListener, and only on success.
        mBillingHelper.startSetup(mOnIabSetupFinishedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is disposed only when the host activity is finishing; any other destroy
        // leaves the field untouched.
        if (mBillingHelper != null && getActivity().isFinishing()) {
            mBillingHelper.disposeWhenFinished();
            // Clearing the field is what makes every listener ignore callbacks that arrive after
            // disposal.
            mBillingHelper = null;
        }
    }

    protected abstract void onInventoryReceived(Inventory inventory);

    protected abstract void onPurchaseSuccess(Purchase purchase);

    protected abstract void onConsumeFinished(Purchase purchase, boolean isSuccessful);

    protected abstract void onItemAlreadyOwned();

    protected abstract void onDeveloperError();

    protected abstract void onError();

    /**
     * Short-circuit evaluation reaches the shared-preference lookup only when the purchase and its
     * payload are both non-null; otherwise it returns false. A null stored value never equals the
     * purchase's payload.
     */
    protected boolean verifyDeveloperPayload(Purchase purchase) {
        return purchase != null && purchase.getDeveloperPayload() != null
                && purchase.getDeveloperPayload().equals(SharedPreferenceUtils.getBillingPayloadAndRemove());
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtils.i("Iab: Query inventory finished.");
            // Results that arrive after onDestroy cleared the helper are logged but not delivered.
            if (mBillingHelper != null) {
                if (result.isFailure()) {
                    LogUtils.e("Iab: Failed to query inventory: " + result);
                    return;
                }
                LogUtils.i("Iab: Query inventory was successful.");
                onInventoryReceived(inventory);
            }
        }
    };

    private final IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        public void onIabSetupFinished(IabResult result) {
            LogUtils.i("Iab: Setup finished.");

            // On failure no inventory query is started and no hook is told.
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

    // Listener that's called when we finish a purchase
    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtils.i("Aib: Purchase finished: " + result + ", purchase: " + purchase);
            if (mBillingHelper != null) {
                if (result.isFailure()) {
                    LogUtils.e("Aib: Error purchasing: " + result);
                    // Failure codes map to hooks. Both cancel codes and OK stay silent, developer
                    // error and already-owned each have their own hook, and every other code goes
                    // to onError. For example, ITEM_ALREADY_OWNED calls onItemAlreadyOwned and
                    // then returns without onPurchaseSuccess.
                    switch (result.getResponse()) {
                        case IabHelper.IABHELPER_USER_CANCELLED:
                            break;
                        case IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                            onDeveloperError();
                            break;
                        case IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED:
                        case IabHelper.BILLING_RESPONSE_RESULT_OK:
                            break;
                        case IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                            onItemAlreadyOwned();
                            break;
                        default:
                            onError();
                    }
                    return;
                }
                // A purchase whose payload does not match the one stored by buy is logged and
                // dropped, and no hook runs.
                if (!verifyDeveloperPayload(purchase)) {
                    LogUtils.e("Aib: Error purchasing. Authenticity verification failed.");
                    return;
                }
                LogUtils.i("Aib: Purchase successful.");
                onPurchaseSuccess(purchase);
            }
        }
    };

    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtils.i("Iab: Consumption finished. Purchase: " + purchase + ", result: " + result);
            // Skips both hook calls once the helper has been cleared.
            if (mBillingHelper == null) return;
            if (result.isSuccess()) {
                LogUtils.i("Iab: Consumption successful. Provisioning.");
                // The qualifier is required because the listener's own onConsumeFinished hides the
                // outer method of the same name.
                BillingFragment.this.onConsumeFinished(purchase, true);
            } else {
                LogUtils.e("Iab: Error while consuming: " + result);
                BillingFragment.this.onConsumeFinished(purchase, false);
            }
        }
    };

    /**
     * Concrete subclass whose hooks all do nothing, so billing calls still run but their outcomes
     * only reach the logs.
     */
    public static class SimpleBillingFragment extends BillingFragment {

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
