/*
 * Exercises RemoteApiManager's catalogue calls against a PublisherServer that setUp starts before
 * each test and tearDown stops after it, so every test sees the same canned replies. Each test
 * runs a call synchronously with execute(), takes the parsed body and checks the ids, statuses and
 * fields it carries. The ids helper flattens a Full_MagazineList reply into its magazine ids in
 * reply order, so list and paging checks compare against one Arrays.asList.
 */
package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.stubs.server.PublisherServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The catalogue calls of RemoteApiManager against the publisher's server stand-in: lists, paging,
 * search, categories, an issue's pages, a password-protected issue and the plain-text replies.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteApiManagerCatalogueTest {

    private PublisherServer server;
    /**
     * The manager is built with the test instance, before setUp starts the server, but its calls
     * only run inside the tests, after setUp.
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

    /**
     * Walks getResponse().getMagazineList() in reply order; a reply whose list is null would throw
     * here, so the no-match search is checked directly instead.
     */
    private static List<String> ids(Full_MagazineList list) {
        List<String> ids = new ArrayList<>();
        for (Magazine m : list.getResponse().getMagazineList()) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void featuredListAndIssuePaging() throws Exception {
        Full_MagazineList featured = api.getFeaturedMagazineList(20).execute().body();
        assertEquals(0, featured.getResponse().getStatus());
        assertEquals(Arrays.asList("101", "102", "201"), ids(featured));
        // Index 1 is the second featured entry, "102", given the order asserted just above.
        Magazine february = featured.getResponse().getMagazineList().get(1);
        assertEquals(2.99, february.getInAppPrice(), 0.001);
        // get(1) is the second subscription package attached to that issue.
        assertEquals("72", february.getIapSubscriptionPackages().get(1).getId());

        assertEquals(Arrays.asList("103"), ids(api.getSingleMagazineIssueList("7", 2).execute().body()));
        // Page 2 of issue list "7" still holds "103", but page 3 comes back with
        // STATUS_NO_MAGAZINE as its status.
        Full_MagazineList pastTheEnd = api.getSingleMagazineIssueList("7", 3).execute().body();
        assertEquals(StatusConstants.STATUS_NO_MAGAZINE, pastTheEnd.getResponse().getStatus());
    }

    @Test
    public void searchByKeywords() throws Exception {
        assertEquals(Arrays.asList("102"), ids(api.getMagazineList("Spring colours").execute().body()));
        // A search with no match leaves the magazine list null rather than empty, so ids() is not
        // used on it.
        assertNull(api.getMagazineList("<nothing>").execute().body().getResponse().getMagazineList());
    }

    @Test
    public void categoriesAndTheirMagazines() throws Exception {
        List<TypesWithCategory> types = api.getTypesWithTranslatedCategories().execute().body().getResponse().getTypeWithCategories();
        TopCategory fashion = types.get(0).getTopCategories().get(0);
        assertEquals("FASHION", fashion.getKey());
        assertEquals("COUTURE", fashion.getCategories().get(1).getKey());

        // The call takes an empty first argument, category id "12" and page index 0, and returns
        // issues 201 and 202 in that order.
        assertEquals(Arrays.asList("201", "202"), ids(api.getMagazineListWithSelectedCategory("", "12", 0).execute().body()));
        assertEquals(2, api.getIpadTabsMagazineList().execute().body().getResponse().getTabs().size());
    }

    @Test
    public void issuePagesAndPasswordProtectedIssue() throws Exception {
        MagazineMobileFull issue = api.getMagazineMobileFull("103").execute().body().getResponse().getMagazineMobileFull();
        assertEquals(0, issue.getStatus());
        assertEquals(4, issue.getPages().size());

        // Access comes back as the string "1" for the matching password and "0" for any other, not
        // as a boolean.
        assertEquals("1", api.checkMagazinePassword("202", "open sesame").execute().body().getResponse().getCheckMagazinePassword().getAccess());
        assertEquals("0", api.checkMagazinePassword("202", "guess").execute().body().getResponse().getCheckMagazinePassword().getAccess());
    }

    @Test
    public void plainTextRepliesOfPrivacyPageAndSoundCloud() throws Exception {
        assertTrue(api.getPrivacyPolicyContent().execute().body().contains("<head>"));
        // The reply body is raw JSON text, read here with org.json; the URL's #t= fragment is
        // passed through as given.
        String track = api.getSoundCloudTrackId("https://soundcloud.com/jaltetix/theme#t=0:30").execute().body();
        assertEquals(4401, new JSONObject(track).getInt("id"));
    }
}
