/*
 * Tests the buy screen and the menu's restore entry against a real InAppBillingService instance
 * and a local publisher server. setUp starts the server, empties the bought ids held by the
 * MagazineResInfo singleton, builds the billing service, and fetches the second featured magazine
 * as the issue to buy. Each test first sets which binder answers the billing bind, then opens the
 * buy screen or the home screen. Then it checks the local bought ids, the server's bought ids and
 * which screen was started.
 */
package com.jaltetix.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.LoginFragment;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.stubs.server.PublisherServer;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.billing.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static com.jaltetix.testsupport.SocialSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The buy screen and the menu's restore against the billing-service stand-in (an account that bought nothing) and the
 * publisher's server stand-in. The test plays the device's part of answering the helper's bind.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The store product id of the single issue; the tests expect it in the purchase intent and in
     * the store's purchase lists.
     */
    private static final String ISSUE_SKU = "com.jaltetix.issue.102";

    private PublisherServer server;
    private Application app;
    private InAppBillingService store;
    private Magazine february;

    @Before
    public void setUp() throws Exception {
        server = PublisherServer.start();
        app = RuntimeEnvironment.getApplication();
        // The singleton's bought ids outlive a test, so they are cleared here. Otherwise an issue
        // unlocked in one test would make the next test's payable checks fail.
        MagazineResInfo.getInstance().clearIds();
        store = Robolectric.buildService(InAppBillingService.class).create().get();
        // Index 1 of the featured list fetched with a limit of 20; every buy test works on this
        // issue.
        february = new RemoteApiManager().getFeaturedMagazineList(20).execute().body()
                .getResponse().getMagazineList().get(1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Plays the device: the helper's bind of the store's billing service is answered by binder. */
    private void answerBillingBind(IBinder binder) {
        // The bind is matched by action and by package, so only a bind aimed at the store's
        // package gets binder.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Records which component and binder answer a bindService call made with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
    }

    private SubscribeActivity openBuyScreen() {
        Activity issueList = Robolectric.buildActivity(Activity.class).setup().get();
        // The buy screen is built from the intent that SubscribeActivity.launch started, so it
        // reads exactly the extras the app sets.
        SubscribeActivity.launch(issueList, february, 2, false);
        Intent intent = shadowOf(issueList).getNextStartedActivity();
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        // Lets the bind and the screen's pending main-thread work finish before a test reads its
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment dialogContent(SubscribeActivity activity) {
        // The dialog page is a child fragment tagged dialog_content inside the fragment tagged
        // settings; this returns whichever page shows now.
        return activity.getSupportFragmentManager().findFragmentByTag("settings")
                .getChildFragmentManager().findFragmentByTag("dialog_content");
    }

    private void becomeGuest() throws Exception {
        // A guest account is created on the server and its id is stored, so the buy flow finds an
        // account.
        String guestId = new RemoteApiManager().createGuestAccount().execute().body().getAccountID();
        SharedPreferenceUtils.putGuestUserData(guestId, true);
        SharedPreferenceUtils.putExistsGuestUser(true);
    }

    private static Set<String> serverBoughtIds() throws Exception {
        // Reads back from the server the issue ids the account has bought, to show whether a
        // purchase was registered.
        return new RemoteApiManager().getBoughtMagazineIds().execute().body().getResponse()
                .getBoughtMagazineIds().getBoughtMagazineIds();
    }

    /** Selects the row at position and taps buy. */
    private static void buy(SubscribeActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.rv_subscription);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling between the two clicks lets the row selection take effect before buy is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void listsPackagesAndSingleIssueWithStorePrices() {
        answerBillingBind(store.onBind(null));
        RecyclerView rows = openBuyScreen().findViewById(R.id.rv_subscription);

        List<String> listed = new ArrayList<>();
        // Only rows laid out on screen are read, and here all three fit.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView duration = rows.getChildAt(i).findViewById(R.id.tv_duration);
            TextView price = rows.getChildAt(i).findViewById(R.id.tv_price);
            listed.add(duration.getText() + " " + price.getText());
        }
        // The store's own prices (in euros), not the "$" fallback of the app's price list.
        assertEquals(Arrays.asList("1 month €4.99", "12 months €39.99", "Single issue €2.99"), listed);
    }

    @Test
    public void buyWithoutAccountOpensLogin() {
        answerBillingBind(store.onBind(null));
        SubscribeActivity activity = openBuyScreen();

        // Row 2 is the single issue.
        buy(activity, 2);

        assertTrue(dialogContent(activity) instanceof LoginFragment);
        // No intent sender was started, so the store's purchase flow never began.
        assertEquals(null, shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void buyWithAccountStartsTheStoreFlowAndEndsUnpaid() throws Exception {
        answerBillingBind(store.onBind(null));
        becomeGuest();
        SubscribeActivity activity = openBuyScreen();

        buy(activity, 2);

        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The result below is delivered with this same request code, 10001, so that it reaches the
        // purchase flow.
        assertEquals(10001, request.requestCode);
        Intent purchaseScreen = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", purchaseScreen.getAction());
        assertEquals(ISSUE_SKU, purchaseScreen.getStringExtra("ITEM_ID"));

        // Nothing answers the store's purchase screen; the user leaves it.
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MagazineUtils.isIssuePayable(february, MagazineResInfo.getInstance().getBoughtIds()));
        assertEquals(Collections.emptySet(), serverBoughtIds());
        // A cancelled purchase leaves the buy screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseFromAPaidStoreIsRefusedAsItDoesNotVerify() throws Exception {
        final String purchaseJson = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.jaltetix.fashioncollection\",\"productId\":\""
                + ISSUE_SKU + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"developerPayload\":\"\",\"purchaseToken\":\"t1\"}";
        final String signature = "c2lnbmVkIGJ5IG5vYm9keQ==";
        // Test code alone sets the store to paid: it owns the issue and its purchase screen answers OK.
        answerBillingBind(store.new Store() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
                if ("inapp".equals(type)) {
                    owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").add(ISSUE_SKU);
                    owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseJson);
                    owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(signature);
                }
                return owned;
            }
        });
        becomeGuest();
        SubscribeActivity activity = openBuyScreen();
        buy(activity, 2);
        shadowOf(app).getNextStartedActivity(); // the store's purchase screen

        // The store answers OK with the purchase data and its signature; the checks below show the
        // app did not accept them.
        shadowOf(activity).callOnActivityResult(10001, Activity.RESULT_OK, new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson)
                .putExtra("INAPP_DATA_SIGNATURE", signature));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MagazineUtils.isIssuePayable(february, MagazineResInfo.getInstance().getBoughtIds()));
        assertEquals(Collections.emptySet(), serverBoughtIds());
        // Neither the viewer nor any other screen was started after the refused purchase.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void verifiedPurchaseIsRegisteredAndOpensTheIssueUnlocked() throws Exception {
        answerBillingBind(store.onBind(null));
        becomeGuest();
        SubscribeActivity activity = openBuyScreen();
        buy(activity, 2);
        shadowOf(app).getNextStartedActivity(); // the store's purchase screen

        // Begins behind the signature check: a purchase that passed it reaches the buy screen.
        BuyMagazineFragment buyScreen = (BuyMagazineFragment) dialogContent(activity);
        // Calling onPurchaseSuccess directly skips the store's result and its signature check,
        // which the previous test covers.
        buyScreen.onPurchaseSuccess(new Purchase("inapp", "{\"orderId\":\"GPA.2\",\"packageName\":\"com.jaltetix.fashioncollection\","
                + "\"productId\":\"" + ISSUE_SKU + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"t2\"}"));

        // Waits until the buy screen finishes, then checks the server, the started viewer and the
        // local bought ids.
        await(() -> activity.isFinishing());
        assertEquals(Collections.singleton("102"), serverBoughtIds());
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(MagazineViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertFalse(MagazineUtils.isIssuePayable(february, MagazineResInfo.getInstance().getBoughtIds()));
    }

    @Test
    public void restoreFindsNothingAndSaysSo() throws Exception {
        answerBillingBind(store.onBind(null));
        becomeGuest();
        FragmentChangeActivity home = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NavigationMenuFragment menu = (NavigationMenuFragment) home.getSupportFragmentManager().findFragmentByTag("navigation_menu");

        // The restore runs by calling onReTry on the menu fragment, not by tapping the menu entry.
        menu.onReTry(); // what the menu's restore entry runs
        shadowOf(Looper.getMainLooper()).idle();

        // The service's account owns nothing, so the restore reports failure in a toast.
        assertEquals(app.getString(R.string.restore_failure), ShadowToast.getTextOfLatestToast());
    }
}
