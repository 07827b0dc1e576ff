/*
 * Fetches the JSON text for a Vimeo video in one blocking call. It builds the API URL from a link,
 * sends a GET with the Apache HTTP client and returns the response body, or null when the status
 * is not 200, the body is missing or the request fails.
 */
package com.jaltetix.manager.apiconnectionmanager;

import com.jaltetix.constants.Paths;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParserDefault;
import com.jaltetix.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VimeoApiConnector {
    /**
     * This template is joined to Paths.VIMEO_BASE and passed to vimeoPathParse together with the
     * link, and the result is the URL that is requested.
     */
    private static final String VIMEO_VIDEO_JSON_PATH = "video/%@%.json";

    public static String retrieve(String link) {
        // Build the API url for the video referenced by the link
        String vimeoUrl = new ActiveThumbnailPatternParserDefault().vimeoPathParse(Paths.VIMEO_BASE + VIMEO_VIDEO_JSON_PATH, link);

        String responseBody = null;
        // Each call creates its own client, and the finally block shuts down its connection
        // manager, so no connections are kept between calls.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(vimeoUrl);
        try {
            HttpResponse getResponse = client.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            // Returning here still runs the finally block, so the client is shut down on this path
            // as well.
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            HttpEntity getResponseEntity = getResponse.getEntity();
            // A 200 response with no entity leaves responseBody null.
            if (getResponseEntity != null) {
                responseBody = EntityUtils.toString(getResponseEntity);
            }
        } catch (IOException e) {
            // I/O failures abort the request and are not rethrown, so the caller gets null.
            getRequest.abort();
        } catch (Exception ex) {
            // Any other exception raised inside the try is logged and the method returns null.
            LogUtils.e("#957168384: " + ex.getMessage());
        } finally {
            client.getConnectionManager().shutdown();
        }

        return responseBody;
    }

}
