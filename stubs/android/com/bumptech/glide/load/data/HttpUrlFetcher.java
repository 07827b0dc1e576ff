// Stand-in for Glide's HttpUrlFetcher: reads a GlideUrl over HTTP. Results of plain url loads are
// kept in the "general" disk cache sub-directory.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the url over HTTP with 2.5-second connect and read timeouts and no HTTP cache, and fails
 * on any non-2xx status; cancel() disconnects a connection already opened.
 */
public class HttpUrlFetcher implements DataFetcher<InputStream> {
    private static final int TIMEOUT_MS = 2500;

    private final GlideUrl url;
    private volatile HttpURLConnection connection;
    private InputStream stream;
    private volatile boolean cancelled;

    public HttpUrlFetcher(GlideUrl url) {
        this.url = url;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url.toStringUrl()).openConnection();
        urlConnection.setConnectTimeout(TIMEOUT_MS);
        urlConnection.setReadTimeout(TIMEOUT_MS);
        urlConnection.setUseCaches(false);
        connection = urlConnection;
        if (cancelled) {
            throw new IOException("Cancelled: " + url);
        }
        int statusCode = urlConnection.getResponseCode();
        if (statusCode / 100 != 2) {
            throw new IOException("Request failed " + statusCode + ": " + url);
        }
        stream = urlConnection.getInputStream();
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return url.toStringUrl();
    }

    @Override
    public String getSubDir() {
        return "general";
    }

    @Override
    public void cancel() {
        cancelled = true;
        HttpURLConnection urlConnection = connection;
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }
}
