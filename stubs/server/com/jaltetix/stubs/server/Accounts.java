/*
 * Part of the stand-in for the publisher's server (PublisherServer): its accounts (by e-mail, by
 * social id, guests), login nonces and digests, cookie sessions, bought issues and subscriptions
 * per account, and notification tokens and settings. Kept in memory for the server's life.
 */
package com.jaltetix.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    /** The key the app signs its guest token with. */
    static final String JWT_KEY = "JWT_SIGNING_KEY_PLACEHOLDER";
    /** The key the app mixes into the social login digest. */
    static final String SOCIAL_KEY = "YOUR_SOCIAL_LOGIN_KEY";
    static final String SESSION_COOKIE = "JSESSIONID";

    static final class Subscription {
        String setId, productId, subscriptionId;
        long start, end;
        boolean recurring;
    }

    static final class Account {
        String id, email, name, passwordMd5;
        boolean guest;
        final Set<String> bought = new LinkedHashSet<>();
        final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    }

    /** Notification settings of one device token: new issue, subscription expiry, app update. */
    static final class Device {
        String accountId;
        boolean[] settings = {true, true, true};
    }

    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, Account> byLogin = new HashMap<>();   // e-mail or "facebook:<id>"
    private final Map<String, String> sessions = new LinkedHashMap<>(); // session -> account id
    private final Set<String> nonces = new LinkedHashSet<>();
    final Map<String, Device> devices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;

    synchronized String newNonce() {
        String nonce = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        nonces.add(nonce);
        return nonce;
    }

    synchronized Account create(String email, String name, String password) {
        Account a = new Account();
        a.id = Integer.toString(nextId++);
        a.email = email;
        a.name = name;
        a.passwordMd5 = password == null ? null : md5(password);
        byId.put(a.id, a);
        if (email != null) {
            byLogin.put(email.toLowerCase(), a);
        }
        return a;
    }

    synchronized Account findByEmail(String email) {
        return email == null ? null : byLogin.get(email.toLowerCase());
    }

    synchronized Account get(String id) {
        return id == null ? null : byId.get(id);
    }

    synchronized Account createGuest() {
        Account a = create(null, "Guest", null);
        a.guest = true;
        return a;
    }

    /**
     * The login digest is md5(md5(password) + nonce), with a nonce this server handed out, or ""
     * when the app has none stored yet.
     */
    synchronized Account login(String email, String digest) {
        Account a = findByEmail(email);
        if (a == null || a.passwordMd5 == null || digest == null) {
            return null;
        }
        if (digest.equals(md5(a.passwordMd5))) {
            return a;
        }
        for (String nonce : nonces) {
            if (digest.equals(md5(a.passwordMd5 + nonce))) {
                return a;
            }
        }
        return null;
    }

    synchronized Account social(String network, String id, String name, String digest) {
        if (id == null || !md5(SOCIAL_KEY + network + id).equals(digest)) {
            return null;
        }
        Account a = byLogin.get(network + ":" + id);
        if (a == null) {
            a = create(null, name, null);
            byLogin.put(network + ":" + id, a);
        }
        return a;
    }

    synchronized boolean changePassword(Account a, String current, String password) {
        if (a.passwordMd5 == null || !a.passwordMd5.equals(md5(current))) {
            return false;
        }
        a.passwordMd5 = md5(password);
        return true;
    }

    synchronized String openSession(Account a) {
        String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(session, a.id);
        return session;
    }

    /** The account of the newest session among the cookies sent, or null. */
    synchronized Account fromCookies(List<String> cookieHeaders) {
        Set<String> sent = new LinkedHashSet<>();
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    String p = part.trim();
                    if (p.startsWith(SESSION_COOKIE + "=")) {
                        sent.add(p.substring(SESSION_COOKIE.length() + 1));
                    }
                }
            }
        }
        String found = null;
        for (Map.Entry<String, String> e : sessions.entrySet()) {
            if (sent.contains(e.getKey())) {
                found = e.getValue();
            }
        }
        return get(found);
    }

    /** The guest account a token signed with JWT_KEY names, or null for a bad token. */
    synchronized Account fromToken(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.trim().split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(JWT_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signature = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(signature, Base64.getUrlDecoder().decode(parts[2]))) {
                return null;
            }
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"account_ID\"\\s*:\\s*\"?([^\",}]+)").matcher(payload);
            return m.find() ? get(m.group(1)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Moves a guest's purchases to the account. */
    synchronized boolean bind(Account account, String guestId) {
        Account guest = get(guestId);
        if (account == null || guest == null || !guest.guest) {
            return false;
        }
        account.bought.addAll(guest.bought);
        account.subscriptions.putAll(guest.subscriptions);
        guest.bought.clear();
        guest.subscriptions.clear();
        return true;
    }

    synchronized void subscribe(Account a, Catalogue.Package pack, long start, boolean recurring, String orderId) {
        Subscription s = new Subscription();
        s.setId = pack.set.id;
        s.productId = pack.productId;
        s.subscriptionId = orderId;
        s.start = start;
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(Calendar.MONTH, Math.max(1, leadingNumber(pack.name)));
        s.end = end.getTimeInMillis();
        s.recurring = recurring;
        a.subscriptions.put(s.setId, s);
    }

    /** Bought issues plus every issue of a set with a running subscription. */
    synchronized Set<String> readableIds(Account a, Catalogue catalogue) {
        Set<String> ids = new LinkedHashSet<>();
        if (a == null) {
            return ids;
        }
        ids.addAll(a.bought);
        for (Subscription s : a.subscriptions.values()) {
            Catalogue.MagazineSet set = catalogue.findSet(s.setId);
            if (set != null && s.end > System.currentTimeMillis()) {
                for (Catalogue.Issue issue : set.issues) {
                    ids.add(issue.id);
                }
            }
        }
        return ids;
    }

    synchronized List<Subscription> subscriptions(Account a) {
        return a == null ? new ArrayList<Subscription>() : new ArrayList<>(a.subscriptions.values());
    }

    private static int leadingNumber(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^\\s*(\\d+)").matcher(s);
        return m.find() ? Integer.parseInt(m.group(1)) : 1;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
