/*
 * Stand-in for Twitter's OAuth 1.0a and status endpoints (the real service can't be had here), on
 * loopback. twitter4j is pointed at it by its own configuration (twitter4j.properties / the
 * "twitter4j.*" system properties: oauth.requestTokenURL, oauth.authorizationURL,
 * oauth.authenticationURL, oauth.accessTokenURL, restBaseURL). It checks every request's HMAC-SHA1
 * signature against the consumer secret and the token secret it issued:
 *   POST /oauth/request_token        -> a new request token bound to the oauth_callback
 *   GET  /oauth/authenticate|authorize?oauth_token=  -> the signed-in user approves: 302 to the
 *                                       callback with oauth_token and a new oauth_verifier
 *   POST /oauth/access_token         -> for a matching verifier, an access token naming the user
 *   POST /1.1/statuses/update.json, update_with_media.json -> records the tweet, answers the status
 */
package com.jaltetix.stubs.twitter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TwitterStandIn {
    /** The port twitter4j.properties of the tests names. */
    public static final int DEFAULT_PORT = 47321;

    /** A posted tweet as the stand-in received it. */
    public static final class Tweet {
        public final long id;
        public final long userId;
        public final String text;
        public final int mediaBytes;

        Tweet(long id, long userId, String text, int mediaBytes) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.mediaBytes = mediaBytes;
        }
    }

    private static final class Token {
        final String secret;
        String callback;
        String verifier;

        Token(String secret) {
            this.secret = secret;
        }
    }

    private final String consumerKey;
    private final String consumerSecret;
    private final long userId;
    private final String screenName;
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextStatusId = new AtomicLong(1000);
    private final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final List<Tweet> tweets = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** The app registered with consumerKey/consumerSecret; userId/screenName is who signs in. */
    public TwitterStandIn(String consumerKey, String consumerSecret, long userId, String screenName) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.userId = userId;
        this.screenName = screenName;
    }

    public TwitterStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public List<Tweet> getTweets() {
        return Collections.unmodifiableList(tweets);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/oauth/request_token":
                    requestToken(exchange);
                    break;
                case "/oauth/authenticate":
                case "/oauth/authorize":
                    authorize(exchange);
                    break;
                case "/oauth/access_token":
                    accessToken(exchange);
                    break;
                case "/1.1/statuses/update.json":
                case "/1.1/statuses/update_with_media.json":
                    updateStatus(exchange);
                    break;
                default:
                    send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> params = signedParams(exchange, readBody(exchange), null);
        if (params == null) {
            send(exchange, 401, "text/plain", "invalid signature");
            return;
        }
        Token token = new Token(newSecret());
        token.callback = params.get("oauth_callback");
        String key = newSecret();
        requestTokens.put(key, token);
        send(exchange, 200, "text/plain", "oauth_token=" + enc(key) + "&oauth_token_secret=" + enc(token.secret)
                + "&oauth_callback_confirmed=true");
    }

    /**
     * Approval happens at once, with a 302 straight to the callback carrying a new verifier.
     * Twitter first shows a page where the user signs in and chooses to authorize the app, and
     * sends no verifier if they decline.
     */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String key = query.get("oauth_token");
        Token token = key == null ? null : requestTokens.get(key);
        if (token == null || token.callback == null) {
            send(exchange, 400, "text/html", "<html><body>Unknown request token</body></html>");
            return;
        }
        token.verifier = newSecret();
        String location = token.callback + (token.callback.contains("?") ? "&" : "?")
                + "oauth_token=" + enc(key) + "&oauth_verifier=" + enc(token.verifier);
        exchange.getResponseHeaders().add("Location", location);
        send(exchange, 302, "text/html", "<html><body><a href=\"" + location + "\">Continue</a></body></html>");
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        Map<String, String> header = authorizationParams(exchange);
        Token request = header.get("oauth_token") == null ? null : requestTokens.get(header.get("oauth_token"));
        Map<String, String> params = request == null ? null : signedParams(exchange, body, request.secret);
        String verifier = params == null ? null : params.get("oauth_verifier");
        if (params == null || request.verifier == null || !request.verifier.equals(verifier)) {
            send(exchange, 401, "text/plain", "invalid request token or verifier");
            return;
        }
        requestTokens.remove(header.get("oauth_token"));
        String key = userId + "-" + newSecret();
        Token access = new Token(newSecret());
        accessTokens.put(key, access);
        send(exchange, 200, "text/plain", "oauth_token=" + enc(key) + "&oauth_token_secret=" + enc(access.secret)
                + "&user_id=" + userId + "&screen_name=" + enc(screenName));
    }

    private void updateStatus(HttpExchange exchange) throws IOException {
        byte[] body = readBody(exchange);
        Map<String, String> header = authorizationParams(exchange);
        Token access = header.get("oauth_token") == null ? null : accessTokens.get(header.get("oauth_token"));
        Map<String, String> params = access == null ? null : signedParams(exchange, body, access.secret);
        if (params == null) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        String text = params.get("status");
        int mediaBytes = 0;
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
            text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : null;
            mediaBytes = parts.containsKey("media[]") ? parts.get("media[]").length : 0;
        }
        // The only check on the text is that it is present and not empty. A repeated status or an
        // overlong text is recorded like any other, whereas Twitter refuses both with an error.
        if (text == null || text.isEmpty()) {
            send(exchange, 403, "application/json", "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
            return;
        }
        // Status ids here count up from 1001 in this process. Twitter's own ids are much larger
        // and are not sequential.
        Tweet tweet = new Tweet(nextStatusId.incrementAndGet(), userId, text, mediaBytes);
        tweets.add(tweet);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        // The reply holds only created_at, id, id_str, text and a user with id, name and
        // screen_name. The name is set to the screen name. Twitter's status object has many more
        // fields, and for a tweet with media it also lists the uploaded picture under its
        // entities.
        send(exchange, 200, "application/json", "{\"created_at\":\"" + format.format(new Date()) + "\",\"id\":" + tweet.id
                + ",\"id_str\":\"" + tweet.id + "\",\"text\":\"" + json(text) + "\",\"user\":{\"id\":" + userId
                + ",\"id_str\":\"" + userId + "\",\"name\":\"" + json(screenName) + "\",\"screen_name\":\"" + json(screenName) + "\"}}");
    }

    /**
     * The OAuth parameters of the request (header, query and url-encoded body) when its consumer key
     * is the app's and its HMAC-SHA1 signature matches; null otherwise.
     */
    private Map<String, String> signedParams(HttpExchange exchange, byte[] body, String tokenSecret) {
        Map<String, String> header = authorizationParams(exchange);
        String signature = header.remove("oauth_signature");
        header.remove("realm");
        // Only the consumer key, the signature method and the signature are checked here.
        // oauth_timestamp and oauth_nonce are never looked at, so an old or replayed request still
        // passes. Twitter rejects requests whose timestamp is far from its clock or whose nonce
        // was already used.
        if (signature == null || !consumerKey.equals(header.get("oauth_consumer_key"))
                || !"HMAC-SHA1".equals(header.get("oauth_signature_method"))) {
            return null;
        }
        List<String[]> all = new ArrayList<>();
        for (Map.Entry<String, String> e : header.entrySet()) {
            all.add(new String[]{e.getKey(), e.getValue()});
        }
        Map<String, String> merged = new TreeMap<>(header);
        addPairs(exchange.getRequestURI().getRawQuery(), all, merged);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addPairs(new String(body, StandardCharsets.UTF_8), all, merged);
        }
        List<String> encoded = new ArrayList<>();
        for (String[] pair : all) {
            encoded.add(enc(pair[0]) + "=" + enc(pair[1]));
        }
        Collections.sort(encoded);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String url = "http://" + host.toLowerCase(Locale.ROOT) + exchange.getRequestURI().getRawPath();
        String base = exchange.getRequestMethod().toUpperCase(Locale.ROOT) + "&" + enc(url) + "&" + enc(String.join("&", encoded));
        String key = enc(consumerSecret) + "&" + (tokenSecret == null ? "" : enc(tokenSecret));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
            return expected.equals(signature) ? merged : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> authorizationParams(HttpExchange exchange) {
        Map<String, String> params = new TreeMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        for (String part : header.substring(6).split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(dec(part.substring(0, eq).trim()), dec(value));
            }
        }
        return params;
    }

    private static void addPairs(String form, List<String[]> all, Map<String, String> merged) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = dec(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : dec(pair.substring(eq + 1));
            all.add(new String[]{name, value});
            merged.put(name, value);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new TreeMap<>();
        addPairs(form, new ArrayList<>(), map);
        return map;
    }

    /** Each part's name and content of a multipart/form-data body. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new TreeMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + boundary.replace("\"", ""))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String newSecret() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** RFC 3986 percent-encoding, as OAuth signs with. */
    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Runs the stand-in alone: [port] [user id] [screen name]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        long id = args.length > 1 ? Long.parseLong(args[1]) : 4242L;
        String name = args.length > 2 ? args[2] : "jaltetix_reader";
        new TwitterStandIn("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET", id, name).start(port);
        System.out.println("Twitter stand-in on http://127.0.0.1:" + port + "/");
    }
}
