/*
 * Shows the purchase dialog for one magazine and handles what follows from it. launch packs the
 * magazine, an origin code and the magazine's in-app subscription packages into the intent;
 * onCreate reads them back through handleIntent and, on a fresh start only, adds a
 * BuyMagazineFragment built from those fields. Activity results are forwarded to that fragment,
 * and it reports back through the OnSubscriptionListener methods, which either return a product
 * type to the caller or open the magazine viewer, and then close this screen. restorePurchases
 * sets up a billing helper lazily, queries owned purchases and sends them to the server; onDestroy
 * disposes of the helper.
 */
package com.jaltetix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.jaltetix.R;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.data.inapppurchase.RestorePurchase;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.BuyMagazineFragment;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.OnSubscriptionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.Inventory;
import com.jaltetix.utils.billing.Purchase;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SubscribeActivity extends ParentSupportDialogActivity implements OnSubscriptionListener {

    /**
     * Request code passed to startActivityForResult when launch is called with forResult true, so
     * the caller can match the result in its own onActivityResult.
     */
    public static final int REQUEST_SUBSCRIPTION = 1414;

    private Magazine selectedMagazine;
    private double inAppPrice;
    private int directionFrom;

    private IabHelper mIabHelper;
    private ArrayList<SubscriptionPackage> iapSubscriptionPackages;
    private BuyMagazineFragment buyMagazineFragment;
    private RemoteApiManager remoteApiManager;

    /**
     * With forResult true the context is cast to Activity, so it must be an Activity in that case;
     * otherwise a plain startActivity is used and any Context works.
     */
    public static void launch(Context context, Magazine magazine, int paymentFrom, boolean forResult) {
        Intent paymentIntent = new Intent(context, SubscribeActivity.class);
        paymentIntent.putExtra("SELECTED_PAID_MAGAZINE", magazine);
        paymentIntent.putExtra(IntentConstants.PAYMENT_FROM, paymentFrom);
        // The packages travel as a separate parcelable list next to the magazine; handleIntent
        // reads both back under these same keys.
        paymentIntent.putParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES", magazine.getIapSubscriptionPackages());
        if (forResult) {
            ((Activity) context).startActivityForResult(paymentIntent, REQUEST_SUBSCRIPTION);
        } else {
            context.startActivity(paymentIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Setting autoratation to portrait
        if (!DeviceMetricsUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.setTheme(R.style.AppTheme);
        }
        // Setting the theme
        this.setTheme(R.style.AppTheme);

        setContentView(R.layout.subscriptions_main_layout);
        // Must run before displaySubscriptionFragment, which builds the fragment from the fields
        // handleIntent fills.
        handleIntent();

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would put a second copy on screen.
        if (savedInstanceState == null) {
            displaySubscriptionFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buy fragment is nested: it is looked up under the tag "dialog_content" inside the
        // child fragment manager of the fragment tagged "settings", and the result is passed on
        // only if that lookup yields a BuyMagazineFragment.
        Fragment content = getSupportFragmentManager().findFragmentByTag("settings").getChildFragmentManager().findFragmentByTag("dialog_content");
        if (content != null && content instanceof BuyMagazineFragment) {
            buyMagazineFragment = (BuyMagazineFragment) content;
            buyMagazineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void navigateFromReader(String productType) {
        // Returns the product type to the caller as RESULT_OK data; this only reaches a caller
        // that used launch with forResult true.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("product_type", productType);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void navigateFromSubscription(String productMagazineId, String layoutType, double inAppPrice, String subscriptionStatus, int latestIssue, List<SubscriptionPackage> subscriptionPackages, String productType) {

        // Non-magazine products whose latestIssue is 0 just close the dialog; for example
        // productType "magazine" with latestIssue 0 still opens the viewer, while any other type
        // with 0 does not.
        if (!productType.equals("magazine") && latestIssue == 0) {

           finish();

        } else {
            MagazineViewerActivity.launch(this, productMagazineId, layoutType, inAppPrice,
                    subscriptionStatus, latestIssue, subscriptionPackages, productType, false, true);
            finish();
        }
    }

    /**
     * Handling the received Intent for this activity.
     */
    private void handleIntent() {
        selectedMagazine = getIntent().getParcelableExtra("SELECTED_PAID_MAGAZINE");
        inAppPrice = selectedMagazine.getInAppPrice();
        // Falls back to 2 when the intent carries no origin code.
        directionFrom = getIntent().getIntExtra(IntentConstants.PAYMENT_FROM, 2);
        iapSubscriptionPackages = getIntent().getParcelableArrayListExtra("MAGAZINE_IAP_SUBSCRIPTION_PACKAGES");
    }

    private void displaySubscriptionFragment() {
        // mDialogFragment comes from the parent activity; when set, it is placed into dialog_frame
        // before the buy fragment is added through addDialogFragment.
        if (mDialogFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.dialog_frame, mDialogFragment).commit();
        }
        buyMagazineFragment = BuyMagazineFragment.newFragment(selectedMagazine, inAppPrice, directionFrom, iapSubscriptionPackages);
        addDialogFragment(buyMagazineFragment, 3, false);
    }

    /**
    * This method will restore purchases if there are any.
    * */
    public void restorePurchases() {
        // The helper is created once; while it is non-null, later calls do nothing, so a restore
        // runs at most once until onDestroy clears the field.
        if (mIabHelper == null) {
            mIabHelper = new IabHelper(this, this.getString(R.string.base64));
            mIabHelper.startSetup(result -> {
                if (!result.isSuccess()) {
                    LogUtils.e("Iab: Problem setting up in-app billing: " + result);

                } else if (mIabHelper != null) {
                    LogUtils.i("Iab: Setup successful. Querying inventory.");
                    try {
                        mIabHelper.queryInventoryAsync((inventoryResult, inventory) -> {
                            LogUtils.i("Iab: Query inventory finished.");
                            // Same null check for the inventory callback, which can arrive after
                            // onDestroy.
                            if (mIabHelper != null) {
                                if (inventoryResult.isFailure()) {
                                    LogUtils.e("Iab: Failed to query inventory: " + inventoryResult);

                                } else {
                                    LogUtils.i("Iab: Query inventory was successful.");
                                    // Check if there is internet connection.
                                    if (!NetworkUtils.isConnected()) {
                                        SharedPreferenceUtils.putIsFirstTimeLaunched(true);
                                        LogUtils.e("#841788: Unable to restore purchases on application first start - no internet connection");
                                    } else {
                                        // Created on first need and kept for later restore calls.
                                        if (remoteApiManager == null) {
                                            remoteApiManager = new RemoteApiManager();
                                        }
                                        List<Purchase> purchaseList = inventory.getAllPurchases();
                                        // Only a non-empty list of owned purchases is sent; a null
                                        // or empty inventory is just logged.
                                        if (purchaseList != null && !purchaseList.isEmpty()) {
                                            Call<RestorePurchase> restorePurchase = remoteApiManager.restorePurchase(purchaseList);
                                            restorePurchase.enqueue(new retrofit2.Callback<RestorePurchase>() {
                                                @Override
                                                public void onResponse(Call<RestorePurchase> call, Response<RestorePurchase> response) {
                                                    // The server confirms a restore with the string "1";
                                                    // only then is the subscription info reloaded
                                                    // through AccountLogin.
                                                    if ((response != null) && (response.isSuccessful()) && ("1".equals(response.body().getRestorePurchase()))) {
                                                        AccountLogin.getInstance().loadSubscriptionInfo();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<RestorePurchase> call, Throwable t) {
                                                    LogUtils.e("#851861 Error performing restorePurchase(): " + t.getMessage());
                                                }
                                            });
                                        } else {
                                            LogUtils.i("#841780: User tried restoring purchases, but owns no SKU.");
                                        }
                                    }
                                }
                            }
                        });
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        LogUtils.e(e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposeWhenFinished lets a running billing operation complete, and clearing the field
        // makes the pending callbacks above skip their work.
        if (mIabHelper != null) {
            mIabHelper.disposeWhenFinished();
            mIabHelper = null;
        }
    }
}
