/*
 * Lists a selected magazine's single issue and subscription packages for sale, starts the chosen
 * Play Billing purchase, and after a successful purchase registers it with the backend before
 * moving the user on. In onCreate the rows go into subscriptionItems, with locally formatted
 * prices that are replaced once the billing helper returns Play Store prices. A purchase records
 * selectedProductType and the package id, and onPurchaseSuccess sends them with the Purchase data
 * to the server. A successful registration starts two refresh requests, and a counter shared by
 * their callbacks triggers navigation once both have finished. A local broadcast rebuilds the rows
 * while the fragment is started.
 */
package com.jaltetix.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindBool;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaltetix.R;
import com.jaltetix.adapter.BuyMagazineAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.data.RegInAppRequestModel;
import com.jaltetix.data.inapppurchase.Full_InAppPurchase;
import com.jaltetix.data.inapppurchase.ReginAppPurchaseBulk;
import com.jaltetix.data.inapppurchase.SubscriptionItem;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.data.magazinedata.boughtmagazineData.Full_BoughtMagazine;
import com.jaltetix.data.magazinedata.boughtmagazineData.GetBoughtMagazineIds;
import com.jaltetix.data.magazinedata.subscriptiondata.FullSubscription;
import com.jaltetix.data.magazinedata.subscriptiondata.GetSubscriptions;
import com.jaltetix.data.magazinedata.subscriptiondata.Subscription;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.dialog.BillingDialogFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.interfaces.OnSubscriptionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.billing.IabHelper;
import com.jaltetix.utils.billing.IabResult;
import com.jaltetix.utils.billing.InAppProductData;
import com.jaltetix.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment for purchasing a single or multiple magazines
 */
public class BuyMagazineFragment extends BillingDialogFragment.SimpleBillingDialogFragment implements MessageDialogFragment.OnPromptDialogListener {
    /**
     * Number of refresh requests (subscriptions and bought ids) sent after a purchase is
     * registered; completePurchase navigates only when the counter reaches it.
     */
    private static final int MAX_SUB_REQUEST_COUNT = 2;
    /**
     * Extra put on the activity result when the user agrees to restore an item the store reports
     * as already owned; the value sits under KEY_ITEM_ALREADY_OWNED_VALUE.
     */
    public static final String KEY_ITEM_ALREADY_OWNED = "item_already_owned";
    public static final int KEY_ITEM_ALREADY_OWNED_VALUE = 101;

    public static final String KEY_MAGAZINE = "key_magazine";
    public static final String KEY_IN_APP_PRICE = "key_in_app_price";
    public static final String KEY_DIRECTION_FROM = "key_direction_from";
    public static final String KEY_SUBSCRIPTION_PACKAGES = "key_subscription_packages";
    public static final String BUNDLE_SELECTED_POSITION = "bundle_selected_position";

    /**
     * PRODUCT_MAGAZINE and PRODUCT_MAGAZINE_SET are the values of selectedProductType sent to the
     * server and passed on when navigating; PRODUCT_MAGAZINE_SET also makes the set id the
     * registered item id.
     */
    public static final String PAID_PRODUCT_TYPE = "product_type";
    public static final String PRODUCT_MAGAZINE = "magazine";
    public static final String PRODUCT_MAGAZINE_SET = "magazineSet";

    public static final String SUBSCRIPTION_STATUS_PAID = "paid";
    public static final String SUBSCRIPTION_STATUS_DISABLED = "disabled";

    public static final String TAG = BuyMagazineFragment.class.getCanonicalName();
    /**
     * Request code passed to every buy call, so that onActivityResult can route the billing result
     * to the helper.
     */
    private static final int RC_REQUEST = 10001;

    private Magazine mSelectedMagazine;
    private String mSubscriptionStatus, mAppId;
    private int mLatestIssueState;
    private ArrayList<SubscriptionPackage> mSubscriptionPackages;
    private String mSelectedSubscriptionPackageId;

    /**
     * Ids from the selected magazine; the magazine id is always added to the bought ids after a
     * purchase, while the set id is registered only for set purchases.
     */
    private String selectedProductMagazineId, selectedProductSetId;
    /**
     * selectedProductType is null until the purchase button leads to buySingleIssue or
     * buySubscription, which set it before the purchase flow starts.
     */
    private String selectedProductType, selectedLayoutType;
    private int mDirectionFrom;
    private BuyMagazineAdapter mAdapter;
    /**
     * Bought magazine ids and subscribed set ids read from MagazineResInfo in onCreate; the
     * MagazineUtils checks use them to decide which products can still be offered.
     */
    private Set<String> mBoughtIds, mSubscriptionSetIds;
    private View view;
    private RemoteApiManager remoteApiManager;
    private Unbinder mUnbinder;

    /**
     * Counts finished refresh requests, whether they succeeded or failed, so navigation waits for
     * both.
     */
    private int mSubRequestCount;
    /**
     * Every refresh call is kept here so that onDestroy can cancel the ones still running.
     */
    private List<Call> mCalls = new ArrayList<>();

    @BindView(R.id.header_label_price)
    View priceLabel;
    @BindView(R.id.rv_subscription)
    RecyclerView recyclerView;
    @BindBool(R.bool.is_magazine_issues_free)
    boolean isIssuesFree;

    /**
     * Rows shown by the adapter: subscription packages first, then the single issue, since
     * onCreate and the broadcast receiver add them in that order.
     */
    private List<SubscriptionItem> subscriptionItems = new ArrayList<>();
    private double mInAppPrice = 0;

    /**
     * Packs the magazine, its price, the navigation source and the packages into arguments, so
     * they come back in onCreate after the fragment is recreated.
     */
    public static BuyMagazineFragment newFragment(@NonNull Magazine magazine, double inAppPrice, int directionFrom, ArrayList<SubscriptionPackage> subscriptionPackages) {
        BuyMagazineFragment fragment = new BuyMagazineFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE, magazine);
        bundle.putDouble(KEY_IN_APP_PRICE, inAppPrice);
        bundle.putInt(KEY_DIRECTION_FROM, directionFrom);
        bundle.putParcelableArrayList(KEY_SUBSCRIPTION_PACKAGES, subscriptionPackages);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance across configuration changes keeps the purchase state (selected
        // type, package id, pending calls, counter) while a billing flow or a server request is
        // running.
        setRetainInstance(true);
        startSetup();
        remoteApiManager = new RemoteApiManager();
        Bundle args = getArguments();
        mSelectedMagazine = args.getParcelable(KEY_MAGAZINE);
        if (mSelectedMagazine != null) {
            selectedProductMagazineId = mSelectedMagazine.getId();
            selectedProductSetId = mSelectedMagazine.getSetID();
            mSubscriptionStatus = mSelectedMagazine.getSubscriptionStatus();
            selectedLayoutType = mSelectedMagazine.getLayoutType();
            mLatestIssueState = mSelectedMagazine.getLatestIssueState();
        }
        mInAppPrice = args.getDouble(KEY_IN_APP_PRICE);
        mDirectionFrom = args.getInt(KEY_DIRECTION_FROM);
        mSubscriptionPackages = args.getParcelableArrayList(KEY_SUBSCRIPTION_PACKAGES);
        // Read before the products are added, because both add methods test the magazine against
        // these sets.
        mBoughtIds = MagazineResInfo.getInstance().getBoughtIds();
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
        mAppId = getString(R.string.app_id);
        // Subscriptions are added before the single issue, which fixes the row order and so the
        // meaning of the saved selected position.
        addSubscriptionProducts();
        addSingleIssueProduct();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.subscriptions_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so id-set updates rebuild the list only
        // while the fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("filter_update_id_set"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        // Defaults to the first row; after recreation the position saved in onSaveInstanceState is
        // restored.
        int selectedItem = 0;
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getInt(BUNDLE_SELECTED_POSITION, 0);
        }

        // Rows report the x offset of their price text, and the header's price label is moved to
        // it so the header lines up with the price column.
        mAdapter = new BuyMagazineAdapter(subscriptionItems, selectedItem, new BuyMagazineAdapter.IOnRowLayoutListener() {
            @Override
            public void postPriceTextViewOffsetX(float offsetX) {
                priceLabel.setX(offsetX);
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.shape_divider));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // Passes this fragment and the same tag that showRestoreIssueDialog sets, so a restore
        // dialog shown earlier keeps calling this fragment's onDialogApproved.
        MessageDialogFragment.refreshMessageDialogFragmentListener(getActivity(), this,
                getClass().getCanonicalName());
    }

    /**
     * Saves the currently selected subscription position
     *
     * @param outState the Bundle into which data should be saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the adapter's selection under the key read back in onViewCreated.
        outState.putInt(BUNDLE_SELECTED_POSITION, mAdapter.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is never left registered after
        // the fragment stops.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings made in onCreateView before the view hierarchy is torn
        // down.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels the refresh calls so their callbacks do not navigate from a destroyed fragment.
        if (mCalls != null) {
            for (Call call : mCalls) {
                call.cancel();
            }
        }
        super.onDestroy();
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolBar.setNavigationIcon(drawable);
        // The close icon in the navigation slot ends the whole hosting activity, not just this
        // fragment.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * Handler of the purchase button
     *
     * @param view clicked view
     */
    @OnClick(R.id.btn_purchase)
    public void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_purchase:
                subscribeProduct();
                break;
            default:
                LogUtils.e("Unknown button clicked");
        }
    }

    /**
     * Callback that notifies when a purchase is finished.
     *
     * @param purchase Purchase object containing data about the item that was just purchased
     */
    @Override
    protected void onPurchaseSuccess(final Purchase purchase) {

        // When the app id is "1", every product, subscriptions included, is bought as "inapp", so
        // the purchase is consumed.
        if (mAppId.equals("1")) {
            consume(purchase);
        }
        // Set purchases are registered under the set id and single issues under the magazine id;
        // for example, a subscription sends selectedProductSetId with type PRODUCT_MAGAZINE_SET.
        String itemId;
        if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
            itemId = selectedProductSetId;
        } else {
            itemId = selectedProductMagazineId;
        }

        // The local id sets are updated right away, before the server confirms, so the product
        // lists reflect the purchase at once.
        MagazineResInfo.getInstance().addBoughtIds(selectedProductMagazineId);
        if (selectedProductType.equals(PRODUCT_MAGAZINE_SET)) {
            MagazineResInfo.getInstance().addSubscriptionSetId(selectedProductSetId);
        }

        // A one-element list holding only the purchased SKU, because the details lookup takes a
        // list.
        ArrayList<String> arrayList = new ArrayList<String>() {{
            add(purchase.getSku());
        }};

        // The product details are needed for the currency code sent to the server; when no details
        // come back the purchase is not registered.
        Map<String, InAppProductData> map = mBillingHelper.getProductDetailsList(arrayList, purchase.getItemType());
        if (map == null) {
            LogUtils.e("Couldn't fetch product details from Play Store for SKU " + purchase.getSku());
            return;
        }
        String currency = map.get(purchase.getSku()).getPriceCurrencyCode();
        // Registers the purchase with the server: purchase time goes as milliseconds in a string
        // and auto-renewal as 1 or 0. The callback starts the refresh requests only when the
        // server returns status 0.
        Call<Full_InAppPurchase> call = remoteApiManager.regInAppPurchase(RegInAppRequestModel.getInstance(itemId, selectedProductType, mSelectedSubscriptionPackageId, purchase.getOrderId(), purchase.getPackageName(), purchase.getSku(), Long.toString(purchase.getPurchaseTime()),
                purchase.getPurchaseState(), purchase.getToken(), purchase.isAutoRenewing() ? 1 : 0, currency));
        if (call != null) {
            call.enqueue(regInAppCallback);
        } else {
            LogUtils.e("RegInAppPurchase() called with incorrect input.");
        }
    }

    @Override
    protected void onItemAlreadyOwned() {
        super.onItemAlreadyOwned();
        showRestoreIssueDialog();
    }

    /**
     * Shows "Do you want to restore" dialog
     */
    private void showRestoreIssueDialog() {
        // Skipped when the fragment is detached, since the dialog needs the activity's fragment
        // manager.
        if (getActivity() != null) {
            new MessageDialogFragment()
                    .setDialogType(4)
                    .setTitle(getResources().getString(R.string.restore))
                    .setDescription(getResources().getString(R.string.restore_confirmation_message))
                    .setUniqueTag(this.getClass().getCanonicalName())
                    .setOnPromptDialogListener(this)
                    .setFirstButtonText(getResources().getString(R.string.close))
                    .setSecondButtonText(getResources().getString(R.string.restore))
                    .showDialog(getActivity().getSupportFragmentManager());
        }
    }

    @Override
    public void onDialogApproved() {
        // Tells the calling activity, through RESULT_OK and the extra pair, that the item was
        // already owned and the user chose to restore it.
        Intent intent = new Intent();
        intent.putExtra(KEY_ITEM_ALREADY_OWNED, KEY_ITEM_ALREADY_OWNED_VALUE);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Callback that notifies when a consumption operation finished.
     *
     * @param purchase  purchase object
     * @param isSuccess status of the operation
     */
    @Override
    protected void onConsumeFinished(Purchase purchase, boolean isSuccess) {
        if (isSuccess) {
            LogUtils.i("Purchase with SKU " + purchase.getSku() + " successfully consumed.");
        } else {
            LogUtils.e("Error consuming purchase with SKU " + purchase.getSku());
        }
    }

    /**
     * Adds a single issue product to the available subscription data
     */
    private void addSingleIssueProduct() {
        if (getActivity() == null) {
            return;
        }

        // A single issue is offered only when MagazineUtils judges it payable against the ids
        // already bought.
        if (MagazineUtils.isIssuePayable(mSelectedMagazine, mBoughtIds)) {
            final SubscriptionItem subscriptionItem = new SubscriptionItem();
            // The price is rounded up to build the product id when the app id is "1"; for example,
            // a price of 2.5 gives 3 and the id prefix followed by "3".
            int inAppCeilPrice = (int) Math.ceil(mSelectedMagazine.getInAppPrice());
            String stringAppPrice = Integer.toString(inAppCeilPrice);
            final String issueProductId;
            if (mAppId.equals("1")) {
                issueProductId = JaltetixConsts.JALTETIX_BUY_ISSUE_PREFIX + stringAppPrice;
            } else {
                issueProductId = mSelectedMagazine.getIapProductId();
            }
            // Placeholder price: the currency string followed by the raw price, e.g. the currency
            // string plus "2.5"; it is shown until Play Store details arrive.
            String currency = getString(R.string.currency);
            currency = currency + mSelectedMagazine.getInAppPrice();
            subscriptionItem.setPriceWithSymbol(currency);

            // Details can only be queried once billing setup has finished, so the query either
            // waits in the setup listener or runs at once.
            if (!mBillingHelper.isSetupDone()) {
                mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        setupSingleIssueDetails(issueProductId, subscriptionItem);
                    }
                });
            } else {
                setupSingleIssueDetails(issueProductId, subscriptionItem);
            }
            // These setters run right after the setup branch, so the row is filled and added even
            // before the listener delivers the store price.
            subscriptionItem.setProductId(issueProductId);
            subscriptionItem.setDuration(getResources().getString(R.string.single_issue));
            subscriptionItem.setSingleIssue(true);

            // Appended after any subscription rows, so the single issue is always the last row.
            subscriptionItems.add(subscriptionItem);
        }
    }

    private void setupSingleIssueDetails(String issueProductId, SubscriptionItem subscriptionItem) {
        // Looks up the id as an "inapp" product and, when found, replaces the placeholder price
        // with the store's formatted price and redraws the list.
        InAppProductData inAppProductData = mBillingHelper.getSingleInAppDataByProductID(issueProductId, "inapp");
        if (inAppProductData != null) {
            subscriptionItem.setPriceWithSymbol(inAppProductData.getPrice());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds one or multiple subscriptions to the data source
     */
    private void addSubscriptionProducts() {
        // Packages are offered only when the magazine can still be subscribed to, its status is
        // "paid", and packages were passed in the arguments.
        if (MagazineUtils.isMagazineSubscribable(mSelectedMagazine, mSubscriptionSetIds)
                && (SUBSCRIPTION_STATUS_PAID.equals(mSubscriptionStatus)) && mSubscriptionPackages != null) {
            final ArrayList<String> skuList = new ArrayList<>();
            String currency = getString(R.string.currency);
            for (int i = 0; i < mSubscriptionPackages.size(); i++) {
                SubscriptionPackage subscriptionPackage = mSubscriptionPackages.get(i);
                SubscriptionItem subscriptionItem = new SubscriptionItem();
                // Same rounding as the single issue: a package priced 9.99 gives 10, and the id
                // becomes the subscription prefix followed by "10" when the app id is "1".
                int ceilPrice = (int) Math.ceil(subscriptionPackage.getSubscriptionPrice());
                String subscriptionDuration = subscriptionPackage.getName();
                String stringPrice = Integer.toString(ceilPrice);
                String subscriptionProductId;
                // Other app ids use the product id the package itself carries.
                if (mAppId.equals("1")) {
                    subscriptionProductId = JaltetixConsts.JALTETIX_BUY_SUBSCRIPTION_PREFIX + stringPrice;
                } else {
                    subscriptionProductId = subscriptionPackage.getProductId();
                }
                // Every package id is collected so that one details query can price all rows.
                skuList.add(subscriptionProductId);

                subscriptionItem.setProductId(subscriptionProductId);
                subscriptionItem.setDuration(subscriptionDuration);
                subscriptionItem.setIapSubscriptionPackageId(subscriptionPackage.getId());
                subscriptionItem.setPriceWithSymbol(currency + subscriptionPackage.getSubscriptionPrice());
                subscriptionItem.setSingleIssue(false);

                subscriptionItems.add(subscriptionItem);
            }
            // As for the single issue, the details query runs once billing setup has finished.
            if (!mBillingHelper.isSetupDone()) {
                mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        setupSubscriptionDetails(skuList);
                    }
                });
            } else {
                setupSubscriptionDetails(skuList);
            }
        }
    }

    private void setupSubscriptionDetails(ArrayList<String> skuList) {
        // Queries all package ids as "subs" products in one call.
        Map<String, InAppProductData> inAppDataMap = mBillingHelper.getProductDetailsList(skuList, "subs");
        if (inAppDataMap != null && !inAppDataMap.isEmpty()) {
            Collection<InAppProductData> billingServiceProducts = inAppDataMap.values();

            // For each row, scans the returned products and takes the price of the first one whose
            // id matches; rows without a match keep their placeholder price.
            for (SubscriptionItem subscriptionItem : subscriptionItems) {
                String productId = subscriptionItem.getProductId();
                for (InAppProductData billingItem : billingServiceProducts) {
                    if (productId.equals(billingItem.getProductID())) {
                        subscriptionItem.setPriceWithSymbol(billingItem.getPrice());
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // With no matching products the placeholder prices stay and only the requested ids are
            // logged.
            LogUtils.e("Play store returned no items matching specified productIDs. Finishing activity: " + Arrays.toString(skuList.toArray()));
        }
    }

    /**
     * Subscribes for the currently selected product from a list of subscriptions
     */
    private void subscribeProduct() {
        //show sign in screen if needed
        if (!SharedPreferenceUtils.isExitsUser() || mAdapter == null) {
            // Purchasing needs a signed-in user, so this path opens the login page instead.
            showLoginFragment();
            return;
        }

        // The selected row decides whether a single issue or a subscription is bought.
        SubscriptionItem subscriptionItem = mAdapter.getSelectedItem();

        // Without a selection there is nothing to buy, and the activity is closed.
        if (subscriptionItem == null) {
            getActivity().finish();
            return;
        }

        boolean isSingleIssue = subscriptionItem.isSingleIssue();
        String productId = subscriptionItem.getProductId();

        // Kept for onPurchaseSuccess, which sends it to the server with the purchase.
        mSelectedSubscriptionPackageId = subscriptionItem.getIapSubscriptionPackageId();
        //check if product is single or subscription
        if (isSingleIssue) {
            // Single issues are always bought as one-time "inapp" products.
            buySingleIssue(productId);
        } else {
            buySubscription(productId);
        }
    }

    private void buySingleIssue(String productId) {
        // Set before buy so that onPurchaseSuccess registers the magazine id.
        selectedProductType = PRODUCT_MAGAZINE;
        buy(productId, "inapp", RC_REQUEST, "");
    }

    private void buySubscription(String productId) {
        // Set before any of the branches, including the early return when subscriptions are not
        // supported.
        selectedProductType = PRODUCT_MAGAZINE_SET;

        //check if subscription is supported, if not just forget about it
        if (mAppId.equals("1") || isIssuesFree) {  //if magazine is free treat subscription as a one time purchase
            // When the app id is "1" or issues are free by resource setting, the package is bought
            // as a one-time product, so subscription support is not checked.
            buy(productId, "inapp", RC_REQUEST, "");
        } else if (!isSubscriptionSupported()) {
            // No purchase starts here, and the user sees nothing beyond the log entry.
            LogUtils.e("Aib: Subscription not supported");
            return;
        } else {
            // The normal path: a real store subscription.
            buy(productId, "subs", RC_REQUEST, "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the result first; only results it does not handle go to the
        // superclass, and nothing happens when there is no helper.
        if (mBillingHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                LogUtils.i("onActivityResult handled by IABUtil.");
            }
        }
    }

    private void navigateToMagazineViewer() {
        // The direction comes from newFragment: 1 returns to the reader, 2 goes on from the
        // subscription screen, and any other value stays here.
        switch (mDirectionFrom) {
            case 1:
                navigateFromReader();
                break;
            case 2:
                navigateFromSubscription();
                break;
            default:
                break;
        }
    }

    private void navigateFromSubscription() {
        // Passes the magazine's details and the bought product type to the hosting activity, if it
        // implements OnSubscriptionListener.
        if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
            ((OnSubscriptionListener) getActivity()).navigateFromSubscription(selectedProductMagazineId, selectedLayoutType, mInAppPrice, mSubscriptionStatus, mLatestIssueState, mSubscriptionPackages, selectedProductType);
        }
    }

    private void navigateFromReader() {
        if (getActivity() != null && getActivity() instanceof OnSubscriptionListener) {
            ((OnSubscriptionListener) getActivity()).navigateFromReader(selectedProductType);
        }
    }

    public void getSubscriptions() {
        // Refreshes the subscribed set ids; the callback counts toward completePurchase.
        Call<FullSubscription> subscriptionCall = remoteApiManager.getSubscriptions();
        subscriptionCall.enqueue(subscriptionCallback);
        // Tracked so that onDestroy can cancel it.
        mCalls.add(subscriptionCall);
    }

    public void getBoughtIssues() {
        Call<Full_BoughtMagazine> boughtIdsCall = remoteApiManager.getBoughtMagazineIds();
        boughtIdsCall.enqueue(boughtMagazineCallback);
        mCalls.add(boughtIdsCall);
    }

    /**
     * Handles the server's answer to the purchase registration; only a status of 0 starts the two
     * refresh requests, and so only then can navigation happen.
     */
    private Callback<Full_InAppPurchase> regInAppCallback = new Callback<Full_InAppPurchase>() {
        @Override
        public void onResponse(Call<Full_InAppPurchase> call, Response<Full_InAppPurchase> response) {
            if (response != null && response.body() != null && response.body().getResponse() != null) {
                     ReginAppPurchaseBulk reginAppPurchase = response.body().getResponse().getRegInAppPurchase();
                     if (reginAppPurchase != null) {
                         if (reginAppPurchase.getRegInAppPurchase().getStatus() == 0) {
                             getSubscriptions();
                             getBoughtIssues();
                         }
                     }
                }
        }

        @Override
        public void onFailure(Call<Full_InAppPurchase> call, Throwable t) {
            // On network failure nothing is refreshed, so completePurchase is never reached for
            // this purchase.
            LogUtils.e("Failed to send regInApp: "+t.getMessage());
        }
    };

    /**
     * Replaces the stored subscribed set ids with those in the server response, then counts the
     * request as finished.
     */
    Callback<FullSubscription> subscriptionCallback = new Callback<FullSubscription>() {

        @Override
        public void onResponse(Call<FullSubscription> call, Response<FullSubscription> response) {
           if (response != null && response.body() != null && response.body().getResponse() != null) {
                GetSubscriptions subscriptionData = response.body().getResponse().getSubscriptions();
                if (subscriptionData != null && subscriptionData.getSubScriptions() != null) {
                    List<Subscription> subscriptionDataIds = subscriptionData.getSubScriptions();
                    // Collecting into a set means several subscriptions to the same set leave one
                    // id.
                    Set<String> setIds = new HashSet<>();
                    for (Subscription subscriptionDataId : subscriptionDataIds) {
                        setIds.add(subscriptionDataId.getSetId());
                    }
                    MagazineResInfo.getInstance().setSubscriptionSetIds(setIds);
                }
           }
           // The counter moves even when the body is unusable, so a bad response does not stall
           // navigation.
           ++mSubRequestCount;
           completePurchase();
        }

        @Override
        public void onFailure(Call<FullSubscription> call, Throwable t) {
            // Failures count too: navigation waits for both requests to finish, not for both to
            // succeed.
            ++mSubRequestCount;
            completePurchase();
        }
    };

    /**
     * Replaces the stored bought ids when the server reports status 0, then counts the request as
     * finished.
     */
    Callback<Full_BoughtMagazine> boughtMagazineCallback = new Callback<Full_BoughtMagazine>() {

        @Override
        public void onResponse(Call<Full_BoughtMagazine> call, Response<Full_BoughtMagazine> response) {
           if (response != null && response.body() != null && response.body().getResponse() != null) {
               GetBoughtMagazineIds boughMagazineIds = response.body().getResponse().getBoughtMagazineIds();
               // Other statuses leave the stored ids unchanged.
               if (boughMagazineIds != null && boughMagazineIds.getStatus() == 0) {
                   MagazineResInfo.getInstance().setBoughtIds(boughMagazineIds.getBoughtMagazineIds());
               }
           }
           ++mSubRequestCount;
           completePurchase();
        }

        @Override
        public void onFailure(Call<Full_BoughtMagazine> call, Throwable t) {
            ++mSubRequestCount;
            completePurchase();
        }
    };

    private void completePurchase() {
        // An exact match: the first finished request brings the count to 1 and does nothing; the
        // second brings it to 2 and navigates.
        if (mSubRequestCount == MAX_SUB_REQUEST_COUNT) {
            navigateToMagazineViewer();
        }
    }

    private void showLoginFragment() {
        LoginFragment loginFragment = LoginFragment.newFragment();
        // The cast requires this fragment to be a child of DialogManagerFragment; the login page
        // replaces this one through flipPage.
        DialogManagerFragment parentFragment = (DialogManagerFragment) getParentFragment();
        parentFragment.flipPage(loginFragment, "");
    }

    /**
     * Rebuilds the product list when the bought and subscribed id sets are updated.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the rows and rebuilds them so that products bought or subscribed in the
            // meantime drop out of the list.
            subscriptionItems.clear();
            addSubscriptionProducts();
            addSingleIssueProduct();
            // When nothing is left to sell, the activity closes instead of showing an empty list.
            if (mAdapter.getItemCount() == 0) {
                getActivity().finish();
            }
        }
    };
}
