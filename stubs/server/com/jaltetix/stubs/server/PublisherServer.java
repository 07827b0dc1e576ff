/*
 * Stand-in for the publisher's server, which can't be had here, and for the two outside lookups
 * the app makes (SoundCloud's resolve, Vimeo's video JSON): one small HTTP server on a free
 * loopback port, serving the catalogue in catalogue.xml and the accounts it makes, under:
 *   Frontend/WebService/  gateway.php, account forms (WebsiteGateway/...), update-settings.php,
 *                         pageThumbnailList.php                       (Paths.BASE)
 *   auth/                 facebook|twitter/authorize_ios.php           (Paths.AUTH_BASE)
 *   en/                   terms?onlyhtml                               (Paths.PRIVACY_BASE)
 *   soundcloud/           resolve.json, tracks/<id>/stream             (Paths.SOUND_CLOUD_BASE)
 *   vimeo/api/v2/         video/<id>.json                              (Paths.VIMEO_BASE)
 *   res/                  covers, pages, tiles, category, banner, gallery and video-thumbnail pictures: solid-colour PNGs
 * start() runs it and points the app's Paths at it.
 */
package com.jaltetix.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaltetix.constants.Paths;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherServer {

    private final HttpServer http;
    private final String root;
    private final Catalogue catalogue;
    private final Accounts accounts = new Accounts();
    private final Gateway gateway;

    private PublisherServer(Catalogue catalogue) throws IOException {
        this.catalogue = catalogue;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        gateway = new Gateway(catalogue, accounts, root);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server and points every base URL of the app at it. */
    public static PublisherServer start() throws IOException {
        return start(Catalogue.load());
    }

    /** Starts a server serving the given catalogue (catalogue.xml's form) instead of catalogue.xml. */
    public static PublisherServer start(String catalogueXml) throws IOException {
        return start(Catalogue.load(new ByteArrayInputStream(catalogueXml.getBytes(StandardCharsets.UTF_8))));
    }

    private static PublisherServer start(Catalogue catalogue) throws IOException {
        PublisherServer server = new PublisherServer(catalogue);
        String root = server.root;
        Paths.BASE = root + "Frontend/WebService/";
        Paths.AUTH_BASE = root + "auth/";
        Paths.PRIVACY_BASE = root + "en/";
        Paths.SOUND_CLOUD_BASE = root + "soundcloud/";
        Paths.VIMEO_BASE = root + "vimeo/api/v2/";
        Paths.PAGE_THUMBNAIL_LIST = Paths.BASE + "pageThumbnailList.php?mID=";
        Paths.BASE_PATH_YOUTUBE_THUMBNAIL = root + "res/youtube/%uid%.jpg";
        Paths.BASE_PATH_VIMEO_THUMBNAIL = root + "res/vimeo/%uid%.jpg";
        Paths.BASE_PATH_VIDEO_THUMBNAIL = root + "res/youtube/dNoTvg0t52c.jpg";
        Paths.SOUND_CLOUD_STREAM_PATH = root + "soundcloud/tracks/%trackId%/stream?client_id=%clientId%";
        return server;
    }

    public String getRoot() {
        return root;
    }

    /** The app versions behind the J-App-Update header: "available" below latest, "force" below forceBelow. */
    public void setAppVersions(String latest, String forceBelow) {
        catalogue.latestVersion = latest;
        catalogue.forceBelowVersion = forceBelow;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            updateHeader(ex);
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            Matcher m;
            if (path.equals("/Frontend/WebService/gateway.php") && params.get("req") != null) {
                String reply = gateway.answer(params.get("req"), cookies);
                if (reply == null) {
                    send(ex, 404, "text/plain", "unknown request");
                } else {
                    send(ex, 200, "text/xml; charset=utf-8", reply);
                }
            } else if (path.equals("/Frontend/WebService/WebsiteGateway/Login.php")) {
                Accounts.Account a = accounts.login(params.get("psName"), params.get("psPassword"));
                sendLogin(ex, a, "Wrong e-mail or password.");
            } else if (path.equals("/Frontend/WebService/WebsiteGateway/registration.php")) {
                sendStatus(ex, register(params.get("FullName"), params.get("E_Mail"), params.get("Password")));
            } else if (path.equals("/Frontend/WebService/WebsiteGateway/requirepass.php")) {
                boolean known = accounts.findByEmail(params.get("E_Mail")) != null;
                sendStatus(ex, known ? null : "There is no account with this e-mail.",
                        "We have sent you an e-mail to reset your password.");
            } else if (path.equals("/Frontend/WebService/update-settings.php")) {
                sendStatus(ex, changePassword(accounts.fromCookies(cookies), params));
            } else if ((m = Pattern.compile("/auth/(facebook|twitter)/authorize_ios.php").matcher(path)).matches()) {
                Accounts.Account a = accounts.social(m.group(1), params.get("userID"), params.get("name"), params.get("secStr"));
                sendLogin(ex, a, "The login could not be verified.");
            } else if (path.equals("/en/terms") && params.containsKey("onlyhtml")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><head><title>Terms</title></head><body><h1>Terms of service</h1>"
                        + "<p>Issues bought in the app can be read on every device of the account.</p></body></html>");
            } else if (path.equals("/soundcloud/resolve.json")) {
                String[] track = catalogue.tracks.get(params.get("url"));
                if (track == null || params.get("client_id") == null) {
                    send(ex, 404, "application/json", "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
                } else {
                    // Only id, title and user.username are sent. SoundCloud's resolved track JSON
                    // carries many more fields, such as duration and artwork, so app code that
                    // reads any other field gets nothing from this stub.
                    JsonObject json = new JsonObject();
                    json.addProperty("id", Long.parseLong(track[0]));
                    json.addProperty("title", track[1]);
                    JsonObject user = new JsonObject();
                    user.addProperty("username", track[2]);
                    json.add("user", user);
                    send(ex, 200, "application/json", json.toString());
                }
            } else if ((m = Pattern.compile("/soundcloud/tracks/(\\d+)/stream").matcher(path)).matches() && hasTrack(m.group(1))) {
                // Every known track id gets the same one second of silent WAV, and the client_id
                // in the query is not checked. SoundCloud's stream endpoint serves the track's own
                // audio and needs a valid client_id.
                sendBytes(ex, 200, "audio/wav", silence());
            } else if ((m = Pattern.compile("/vimeo/api/v2/video/(\\d+)\\.json").matcher(path)).matches()
                    && catalogue.videoThumbnails.containsKey(m.group(1))) {
                // Each video is answered with only id and thumbnail_medium. Vimeo's v2 video JSON
                // also holds the title, description, duration and the small and large thumbnails.
                JsonObject video = new JsonObject();
                video.addProperty("id", Long.parseLong(m.group(1)));
                video.addProperty("thumbnail_medium", root + catalogue.videoThumbnails.get(m.group(1)));
                JsonArray array = new JsonArray();
                array.add(video);
                send(ex, 200, "application/json", array.toString());
            } else if (path.equals("/Frontend/WebService/pageThumbnailList.php")) {
                Catalogue.Issue issue = catalogue.issues.get(params.get("mID"));
                int start = params.containsKey("start") ? Integer.parseInt(params.get("start")) : 0;
                if (issue == null || start < 0 || start >= issue.pages) {
                    send(ex, 404, "text/plain", "no such page");
                } else {
                    sendBytes(ex, 200, "image/png", Png.solid(30, 40, pageColour(issue, start)));
                }
            } else if (path.startsWith("/res/")) {
                byte[] png = resource(path.substring("/res/".length()));
                if (png == null) {
                    send(ex, 404, "text/plain", "no such file");
                } else {
                    // Every picture is a solid-colour PNG sent as image/png, even for .jpg paths
                    // such as the YouTube and Vimeo thumbnail URLs that start() sets. Those
                    // services answer such URLs with JPEG images of the video.
                    sendBytes(ex, 200, "image/png", png);
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Covers, pages, blocks and tiles take the colour of their page; other pictures one of their name. */
    private byte[] resource(String path) {
        Matcher m = Pattern.compile("covers/(\\w+)\\.png").matcher(path);
        if (m.matches()) {
            Catalogue.Issue issue = catalogue.issues.get(m.group(1));
            return issue == null ? null : Png.solid(48, 64, pageColour(issue, 0));
        }
        m = Pattern.compile("pages/(\\w+)/(\\d+)_(1|3)(-\\d+)?\\.png").matcher(path);
        if (m.matches()) {
            Catalogue.Issue issue = catalogue.issues.get(m.group(1));
            int page = Integer.parseInt(m.group(2));
            return issue == null || page >= issue.pages ? null : Png.solid(48, 64, pageColour(issue, page));
        }
        m = Pattern.compile("pages/(\\w+)/(\\d+)_2-\\d+-\\d+\\.png").matcher(path);
        if (m.matches()) {
            Catalogue.Issue issue = catalogue.issues.get(m.group(1));
            int page = Integer.parseInt(m.group(2));
            return issue == null || page >= issue.pages ? null : Png.solid(32, 32, pageColour(issue, page));
        }
        if (path.matches("(categories|banners|vimeo|youtube|image)/[\\w%@./-]+\\.(png|jpg|PNG)")) {
            return Png.solid(64, 32, 0x404040 | (path.hashCode() & 0xbfbfbf));
        }
        return null;
    }

    /** One solid colour per page: the issue's colour, lighter page by page. */
    static int pageColour(Catalogue.Issue issue, int page) {
        int rgb = issue.colour;
        float mix = issue.pages <= 1 ? 0f : 0.6f * page / (issue.pages - 1);
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        r += (int) ((255 - r) * mix);
        g += (int) ((255 - g) * mix);
        b += (int) ((255 - b) * mix);
        return (r << 16) | (g << 8) | b;
    }

    private String register(String fullName, String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Please enter a valid e-mail address.";
        }
        if (password == null || password.isEmpty()) {
            return "Please enter a password.";
        }
        if (accounts.findByEmail(email) != null) {
            return "An account with this e-mail already exists.";
        }
        accounts.create(email, fullName, password);
        return null;
    }

    private String changePassword(Accounts.Account a, Map<String, String> params) {
        String password = params.get("new_password");
        if (a == null) {
            return "Please log in first.";
        }
        if (password == null || password.isEmpty() || !password.equals(params.get("confirm_password"))) {
            return "The new passwords do not match.";
        }
        return accounts.changePassword(a, params.get("current_password"), password) ? null : "The current password is wrong.";
    }

    private void sendLogin(HttpExchange ex, Accounts.Account a, String failure) throws IOException {
        JsonObject json = new JsonObject();
        if (a == null) {
            json.addProperty("error", 1);
            json.addProperty("msg", failure);
        } else {
            ex.getResponseHeaders().add("Set-Cookie", Accounts.SESSION_COOKIE + "=" + accounts.openSession(a) + "; path=/");
            json.addProperty("error", 0);
            json.addProperty("msg", "");
            json.addProperty("userFullName", a.name);
        }
        send(ex, 200, "application/json", json.toString());
    }

    private void sendStatus(HttpExchange ex, String error) throws IOException {
        sendStatus(ex, error, "");
    }

    private void sendStatus(HttpExchange ex, String error, String success) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("success", error == null);
        json.addProperty("message", error == null ? success : error);
        send(ex, 200, "application/json", json.toString());
    }

    /** J-App-Update: "force" below the oldest version still served, "available" below the latest. */
    private void updateHeader(HttpExchange ex) {
        String version = ex.getRequestHeaders().getFirst("j-app-version");
        if (version == null) {
            return;
        }
        if (compareVersions(version, catalogue.forceBelowVersion) < 0) {
            ex.getResponseHeaders().add("J-App-Update", "force");
        } else if (compareVersions(version, catalogue.latestVersion) < 0) {
            ex.getResponseHeaders().add("J-App-Update", "available");
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseNumber(x[i]) : 0, q = i < y.length ? parseNumber(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseNumber(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private boolean hasTrack(String id) {
        for (String[] track : catalogue.tracks.values()) {
            if (track[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A second of silence, 8 kHz 8-bit mono. */
    private static byte[] silence() {
        int n = 8000;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
