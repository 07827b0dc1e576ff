package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.data.RegInAppRequestModel;
import com.jaltetix.data.accountSettings.AccountSettings;
import com.jaltetix.data.accountSettings.Status;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.stubs.server.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The account calls of RemoteApiManager against the publisher's server stand-in: account
 * creation, login with the server's nonce, the session cookie, guest accounts and bought ids.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiManagerAccountTest {

    private PublisherServer server;
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh manager and session.
     */
    private final RemoteApiManager api = new RemoteApiManager();

    @Before
    public void setUp() throws Exception {
        server = PublisherServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createAccountThenLoginWithTheServersNonce() throws Exception {
        assertTrue(api.createAccount("Jane Doe", "jane@example.com", "secret").execute().body().isSuccess());
        // The same e-mail in other letter case counts as a duplicate.
        Status duplicate = api.createAccount("Jane Doe", "JANE@example.com", "other").execute().body();
        assertFalse(duplicate.isSuccess());
        assertEquals("An account with this e-mail already exists.", duplicate.getMessage());

        String nonce = api.getLoginSecStr().execute().body().getResponse().getGetLoginSecStr().getSecstr();
        // The login calls below are only made once the nonce is stored under SEC_STR.
        SharedPreferenceUtils.storeStringInPreference("SEC_STR", nonce);

        // A wrong password must give a nonzero error code; 0 means success in the next call.
        assertNotEquals(0, api.login("jane@example.com", "wrong").execute().body().getError());
        AccountSettings settings = api.login("jane@example.com", "secret").execute().body();
        assertEquals(0, settings.getError());
        assertEquals("Jane Doe", settings.getUserFullName());

        // The session cookie the login set identifies the user in the next call.
        assertTrue(api.changePassword("secret", "newer", "newer").execute().body().isSuccess());
        // After the change, the old password no longer logs in.
        assertNotEquals(0, api.login("jane@example.com", "secret").execute().body().getError());
    }

    @Test
    public void guestAccountGetsOnlyRegisteredPurchases() throws Exception {
        String guestId = api.createGuestAccount().execute().body().getAccountID();
        // The guest id is stored as the current user's data before any purchase call.
        SharedPreferenceUtils.putGuestUserData(guestId, true);

        // A new guest starts with no bought ids.
        assertEquals(Collections.emptySet(), boughtIds());
        RegInAppRequestModel purchase = RegInAppRequestModel.getInstance("102", "magazine", null, "GPA.1234", "com.jaltetix.fashioncollection",
                "com.jaltetix.issue.102", "1700000000000", 0, "token", 0, "EUR");
        // Status 0 means the server registered the purchase for magazine "102".
        assertEquals(0, api.regInAppPurchase(purchase).execute().body().getResponse().getRegInAppPurchase().getRegInAppPurchase().getStatus());

        assertEquals(Collections.singleton("102"), boughtIds());
        assertEquals("102", api.getLibraryMagazineList().execute().body().getResponse().getMagazineList().get(0).getId());
    }

    private Set<String> boughtIds() throws Exception {
        // Unwraps the server's nested answer down to the set of bought magazine ids.
        return api.getBoughtMagazineIds().execute().body().getResponse().getBoughtMagazineIds().getBoughtMagazineIds();
    }
}
