/*
 * Part of the stand-in for the publisher's server (PublisherServer): answers gateway.php, whose
 * req parameter is an XML envelope naming one operation in <Request>. Replies are the XML
 * envelopes the app's data classes read, built from the catalogue and the accounts.
 */
package com.jaltetix.stubs.server;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

final class Gateway {

    /** StatusConstants.STATUS_NO_MAGAZINE of the app. */
    static final int STATUS_NO_MAGAZINE = 2201;
    static final int STATUS_ERROR = 1;
    /** JCSIPConsts.STATUS_MAGAZINE_DOES_NOT_EXIST of the app: the magazine service's answer for an unknown issue. */
    static final int STATUS_MAGAZINE_DOES_NOT_EXIST = 1012;

    private final Catalogue catalogue;
    private final Accounts accounts;
    private final String root;

    Gateway(Catalogue catalogue, Accounts accounts, String root) {
        this.catalogue = catalogue;
        this.accounts = accounts;
        this.root = root;
    }

    /** The reply to one req, or null when the request names nothing this server knows. */
    String answer(String req, List<String> cookies) throws Exception {
        Element envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(req))).getDocumentElement();
        Element header = first(envelope, "Header");
        Element request = first(envelope, "Request");
        Element op = request == null ? null : first(request, null);
        if (op == null) {
            return null;
        }
        Accounts.Account user = accounts.fromCookies(cookies);
        if (user == null && header != null) {
            user = accounts.fromToken(text(header, "TOKEN"));
        }
        switch (op.getNodeName()) {
            case "GetLoginSecStr":
                return env("<GetLoginSecStr><secstr>" + accounts.newNonce() + "</secstr></GetLoginSecStr><Status>0</Status>");
            case "CREATEGUESTACCOUNT": {
                Accounts.Account guest = accounts.createGuest();
                return env("<CreateGuestAccount><account_ID>" + guest.id + "</account_ID><name>" + esc(guest.name) + "</name></CreateGuestAccount>");
            }
            case "BINDGUESTACCOUNT":
                return env("<BindGuestAccount><Status>" + (accounts.bind(accounts.fromCookies(cookies), text(op, "GUEST_ID")) ? 0 : STATUS_ERROR) + "</Status></BindGuestAccount>");
            case "GetBoughtMagazines":
                return env("<GETBOUGHTMAGAZINES><Status>0</Status><magazine_IDs>" + idList(accounts.readableIds(user, catalogue)) + "</magazine_IDs></GETBOUGHTMAGAZINES>");
            case "GetSubscriptions":
                return env("<GETSUBSCRIPTIONS><Status>0</Status><subscriptions>" + subscriptions(user) + "</subscriptions></GETSUBSCRIPTIONS>");
            case "GetMagazineList":
                return magazineList(op, user);
            case "GetMagazineListCount": {
                Catalogue.MagazineSet set = catalogue.findSet(text(op, "set_Id"));
                // This reply class is strict: no Header.
                return "<envelope><Response><Status>" + (set == null ? STATUS_NO_MAGAZINE : 0) + "</Status><GetMagazineList><count>"
                        + (set == null ? 0 : set.issues.size()) + "</count></GetMagazineList></Response></envelope>";
            }
            case "GETIPADTABS":
                return env("<Status>0</Status><GetIpadTabs>" + tabs() + "</GetIpadTabs>");
            case "GetTypesWithTranslatedCategories":
                return env("<Status>0</Status><GetTypesWithTranslatedCategories>" + types() + "</GetTypesWithTranslatedCategories>");
            case "GetMagazineMobileFull": {
                Catalogue.Issue issue = catalogue.issues.get(text(op, "ID"));
                if (issue == null) {
                    return env("<GetMagazineMobileFull><Status>" + STATUS_NO_MAGAZINE + "</Status></GetMagazineMobileFull>");
                }
                return env("<GetMagazineMobileFull>" + magazine(issue) + "<pages>" + pages(issue) + "</pages><Status>0</Status></GetMagazineMobileFull>");
            }
            case "GETMAGAZINEMETADATA": {
                Catalogue.Issue issue = catalogue.issues.get(text(op, "ID"));
                return "<Envelope><Header/><Response><GetMagazineMetaData>" + (issue == null ? "" : magazine(issue))
                        + "<Status>" + (issue == null ? STATUS_MAGAZINE_DOES_NOT_EXIST : 0) + "</Status></GetMagazineMetaData><Status>0</Status></Response></Envelope>";
            }
            case "CHECKMAGAZINEPASSWORD": {
                Catalogue.Issue issue = catalogue.issues.get(text(op, "ID"));
                boolean granted = issue != null && !issue.password.isEmpty() && issue.password.equals(text(op, "MPASSWORD"));
                return env("<CheckMagazinePassword><access>" + (granted ? 1 : 0) + "</access></CheckMagazinePassword><Status>0</Status>");
            }
            case "CREATEIOSUSER": {
                Accounts.Device device = device(text(op, "APPLE_ID"), user);
                return "<Envelope><Header/><Response><saveiosuser><Status>" + (device == null ? STATUS_ERROR : 0)
                        + "</Status></saveiosuser><Status>0</Status></Response></Envelope>";
            }
            case "SETNOTIFICATIONSETTINGS": {
                Accounts.Device device = device(text(op, "APPLE_ID"), user);
                if (device != null) {
                    device.settings = new boolean[]{"1".equals(text(op, "NEW_ISSUE")), "1".equals(text(op, "SUBSCRIPTION_EXPIRE")), "1".equals(text(op, "APP_UPDATE"))};
                }
                return "<Envelope><Header/><Response><setnotificationsettings><Status>" + (device == null ? STATUS_ERROR : 0)
                        + "</Status></setnotificationsettings><Status>0</Status></Response></Envelope>";
            }
            case "GETBANNERS": {
                String uri = catalogue.banners.get(text(op, "APP"));
                if (uri == null) {
                    return null;
                }
                uri = root + uri.replace("%device%", text(op, "DEVICE_TYPE")).replace("%size%", text(op, "SIZE"));
                return "<Envelope><Response><GetBanners><banners><uri>" + esc(uri) + "</uri></banners></GetBanners></Response></Envelope>";
            }
            case "GETMAGAZINESETLISTFORMOBILE": {
                StringBuilder sb = new StringBuilder();
                for (Catalogue.MagazineSet set : catalogue.sets) {
                    Catalogue.Issue latest = set.issues.get(set.issues.size() - 1);
                    sb.append("<magazine_set><ID>").append(set.id).append("</ID><title>").append(esc(set.title))
                            .append("</title><description>").append(esc(set.description)).append("</description><cover>")
                            .append(esc(cover(latest))).append("</cover></magazine_set>");
                }
                return env("<Status>0</Status><GETMAGAZINESETLISTFORMOBILE>" + sb + "</GETMAGAZINESETLISTFORMOBILE>");
            }
            case "REGINAPPPURCHASEBULK": {
                // The reply holds exactly one REGINAPPPURCHASE: the status of the whole bulk.
                int status = user == null ? STATUS_ERROR : 0;
                for (Element purchase : Catalogue.children(op, "PURCHASE")) {
                    if (status == 0 && !register(user, purchase)) {
                        status = STATUS_ERROR;
                    }
                }
                return env("<REGINAPPPURCHASEBULK><REGINAPPPURCHASE><Status>" + status + "</Status></REGINAPPPURCHASE></REGINAPPPURCHASEBULK><Status>" + status + "</Status>");
            }
            case "RESTOREPURCHASES": {
                boolean restored = user != null;
                if (restored) {
                    for (Element product : Catalogue.children(op, "PRODUCT")) {
                        restore(user, product);
                    }
                }
                return env("<RestorePurchase>" + (restored ? 1 : 0) + "</RestorePurchase><Status>" + (restored ? 0 : STATUS_ERROR) + "</Status>");
            }
            default:
                return null;
        }
    }

    private String magazineList(Element op, Accounts.Account user) {
        int count = parseInt(text(op, "COUNT"), 0);
        int offset = parseInt(text(op, "OFFSET"), 0);
        List<Catalogue.Issue> found = new ArrayList<>();
        Set<String> readable = accounts.readableIds(user, catalogue);
        String keywords = text(op, "keywords");
        for (Catalogue.Issue issue : catalogue.allIssues()) {
            boolean match;
            if (first(op, "FEATURED") != null) {
                match = issue.featured;
            } else if (first(op, "LIST_TYPE") != null) {
                match = "bought".equals(text(op, "LIST_TYPE")) && readable.contains(issue.id);
            } else if (first(op, "set_Id") != null) {
                match = issue.set.id.equals(text(op, "set_Id"));
            } else if (keywords != null) {
                match = matches(issue, keywords);
            } else {
                String top = text(op, "cat_type_ID");
                String sub = text(op, "cat_ID");
                match = (isEmpty(top) || issue.set.categories.contains(top)) && (isEmpty(sub) || issue.set.categories.contains(sub));
            }
            if (match) {
                found.add(issue);
            }
        }
        // COUNT 0 means all.
        int end = count <= 0 ? found.size() : Math.min(found.size(), offset + count);
        List<Catalogue.Issue> page = offset >= end ? new ArrayList<Catalogue.Issue>() : found.subList(offset, end);
        if (page.isEmpty()) {
            return env("<Status>" + STATUS_NO_MAGAZINE + "</Status>");
        }
        StringBuilder sb = new StringBuilder();
        for (Catalogue.Issue issue : page) {
            sb.append(magazine(issue));
        }
        return env("<Status>0</Status><GetMagazineList>" + sb + "</GetMagazineList>");
    }

    private static boolean matches(Catalogue.Issue issue, String keywords) {
        String text = (issue.title + " " + issue.volume + " " + issue.description + " " + issue.keywords).toLowerCase(Locale.ROOT);
        String[] words = keywords.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String word : words) {
            if (word.isEmpty() || !text.contains(word)) {
                return false;
            }
        }
        return words.length > 0;
    }

    private boolean register(Accounts.Account user, Element purchase) {
        Element order = first(purchase, "ORDER_DATA");
        if (order == null || parseInt(text(order, "PURCHASE_STATE"), -1) != 0) {
            return false;
        }
        String itemId = text(purchase, "ITEM_ID");
        if ("magazine".equals(text(purchase, "ITEM_TYPE")) && catalogue.issues.containsKey(itemId)) {
            user.bought.add(itemId);
            return true;
        }
        if ("magazineSet".equals(text(purchase, "ITEM_TYPE"))) {
            Catalogue.Package pack = catalogue.findPackage(text(purchase, "SUBSCRIPTION_PACKAGE"));
            if (pack == null) {
                pack = catalogue.findPackage(text(order, "PRODUCT_ID"));
            }
            if (pack != null && pack.set.id.equals(itemId)) {
                accounts.subscribe(user, pack, parseLong(text(order, "PURCHASE_TIME")), "1".equals(text(order, "AUTO_RENEWABLE")), text(order, "ORDER_ID"));
                return true;
            }
        }
        return false;
    }

    private void restore(Accounts.Account user, Element product) {
        if (parseInt(text(product, "PURCHASE_STATE"), -1) != 0) {
            return;
        }
        String sku = text(product, "PRODUCT_ID");
        for (Catalogue.Issue issue : catalogue.issues.values()) {
            if (productId(issue).equals(sku)) {
                user.bought.add(issue.id);
                return;
            }
        }
        Catalogue.Package pack = catalogue.findPackage(sku);
        if (pack != null) {
            accounts.subscribe(user, pack, parseLong(text(product, "PURCHASE_TIME")), "1".equals(text(product, "AUTO_RENEWABLE")), text(product, "ORDER_ID"));
        }
    }

    private Accounts.Device device(String token, Accounts.Account user) {
        if (isEmpty(token) || "null".equals(token)) {
            return null;
        }
        Accounts.Device device = accounts.devices.get(token);
        if (device == null) {
            device = new Accounts.Device();
            accounts.devices.put(token, device);
        }
        if (user != null) {
            device.accountId = user.id;
        }
        return device;
    }

    private String subscriptions(Accounts.Account user) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        StringBuilder sb = new StringBuilder();
        long now = System.currentTimeMillis();
        for (Accounts.Subscription s : accounts.subscriptions(user)) {
            sb.append("<subscription><set_ID>").append(s.setId).append("</set_ID><reads_left>0</reads_left><current_date>")
                    .append(format.format(new Date(now))).append("</current_date><expiration_date>").append(format.format(new Date(s.end)))
                    .append("</expiration_date><is_expired>").append(s.end > now ? 0 : 1).append("</is_expired><is_recurring>")
                    .append(s.recurring ? 1 : 0).append("</is_recurring><product_id>").append(esc(s.productId))
                    .append("</product_id><subscription_id>").append(esc(s.subscriptionId)).append("</subscription_id></subscription>");
        }
        return sb.toString();
    }

    private String tabs() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, List<String>> tab : catalogue.tabs.entrySet()) {
            sb.append("<tab><name>").append(esc(tab.getKey())).append("</name><magazines>");
            for (String id : tab.getValue()) {
                sb.append(magazine(catalogue.issues.get(id)));
            }
            sb.append("</magazines></tab>");
        }
        return sb.toString();
    }

    private String types() {
        StringBuilder sb = new StringBuilder();
        for (Catalogue.Type type : catalogue.types) {
            sb.append("<type><ID>").append(type.id).append("</ID><name>").append(esc(type.name)).append("</name><category_images><top_category>")
                    .append(esc(root + type.images)).append("</top_category><sub_category>").append(esc(root + type.subImages))
                    .append("</sub_category></category_images><top_categories>");
            for (Catalogue.TopCategory top : type.topCategories) {
                sb.append("<top_category><ID>").append(top.id).append("</ID><name>").append(esc(top.name)).append("</name><key>")
                        .append(top.key).append("</key><categories>");
                for (String[] c : top.categories) {
                    sb.append("<category><ID>").append(c[0]).append("</ID><name>").append(esc(c[1])).append("</name><key>").append(c[2]).append("</key></category>");
                }
                sb.append("</categories></top_category>");
            }
            sb.append("</top_categories></type>");
        }
        return sb.toString();
    }

    static final int PAGE_WIDTH = 768, PAGE_HEIGHT = 1024, L2_WIDTH = 1536, TILE = 512;

    String cover(Catalogue.Issue issue) {
        return root + "res/covers/" + issue.id + ".png";
    }

    static String productId(Catalogue.Issue issue) {
        return "com.jaltetix.issue." + issue.id;
    }

    /** The issue date as the publisher sends it ("Mon,01 Jan 2024"); the catalogue keeps yyyy-MM-dd. */
    static String issueDate(String date) {
        try {
            return new SimpleDateFormat("EEE,dd MMM yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    private String magazine(Catalogue.Issue m) {
        StringBuilder sb = new StringBuilder("<magazine>");
        el(sb, "ID", m.id);
        el(sb, "set_ID", m.set.id);
        el(sb, "title", m.title);
        el(sb, "volume", m.volume);
        el(sb, "name", m.title);
        el(sb, "set_title", m.set.title);
        el(sb, "date", issueDate(m.date));
        el(sb, "desc", m.description);
        el(sb, "description", m.description);
        el(sb, "width", PAGE_WIDTH);
        el(sb, "height", PAGE_HEIGHT);
        el(sb, "page_count", m.pages);
        el(sb, "pages", m.pages);
        el(sb, "price", m.price);
        el(sb, "inAppPrice", m.price);
        el(sb, "UID", "m" + m.id);
        el(sb, "cover_url", cover(m));
        el(sb, "firstpage", cover(m));
        el(sb, "firstpage_mr", cover(m));
        el(sb, "firstpage_hr", cover(m));
        el(sb, "timestamp", m.date);
        el(sb, "short_url", root + "m/" + m.id);
        el(sb, "privacy", m.password.isEmpty() ? 0 : 1);
        el(sb, "layout_type", m.layout);
        sb.append("<hr_url>");
        el(sb, "base", root + "res/pages/" + m.id + "/");
        el(sb, "full_suffix", "%PNUM%_1.%TYPE%");
        el(sb, "block_suffix", "%PNUM%_2-%X%-%Y%.%TYPE%");
        el(sb, "block_suffix_fixed", "%PNUM%_2-%X%-%Y%.%TYPE%");
        el(sb, "page_suffix", "%PNUM%_1-%Y%.%TYPE%");
        el(sb, "page_suffix_medium", "%PNUM%_3.%TYPE%");
        sb.append("</hr_url>");
        el(sb, "imgWz1", PAGE_WIDTH);
        el(sb, "imgHz1", PAGE_HEIGHT);
        el(sb, "imgWz2", L2_WIDTH);
        el(sb, "imgHz2", L2_WIDTH * PAGE_HEIGHT / PAGE_WIDTH);
        el(sb, "z1X", 1);
        el(sb, "z1Y", 1);
        el(sb, "z2X", L2_WIDTH / TILE);
        el(sb, "z2Y", L2_WIDTH * PAGE_HEIGHT / PAGE_WIDTH / TILE);
        el(sb, "z2TileWidth", TILE);
        el(sb, "z2TileHeight", TILE);
        el(sb, "last_modified", 1700000000L + Integer.parseInt(m.id));
        if (!m.preview.isEmpty()) {
            el(sb, "preview_pages", m.preview);
        }
        el(sb, "category", String.join(",", m.set.categories));
        el(sb, "is_latest_issue", catalogue.isLatest(m) ? 1 : 0);
        el(sb, "iap_product_id", productId(m));
        sb.append("<iap_subscription_packages>");
        for (Catalogue.Package p : m.set.packages) {
            sb.append("<package>");
            el(sb, "ID", p.id);
            el(sb, "name", p.name);
            el(sb, "price", p.price);
            el(sb, "product_id", p.productId);
            sb.append("</package>");
        }
        sb.append("</iap_subscription_packages>");
        el(sb, "subscription_status", m.set.packages.isEmpty() ? "free" : "paid");
        return sb.append("</magazine>").toString();
    }

    private String pages(Catalogue.Issue m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.pages; i++) {
            sb.append("<page>");
            el(sb, "number", i);
            el(sb, "l1type", "png");
            el(sb, "l2type", "png");
            el(sb, "l2width", L2_WIDTH);
            el(sb, "width", PAGE_WIDTH);
            el(sb, "height", PAGE_HEIGHT);
            el(sb, "mod_time", 1700000000L + Integer.parseInt(m.id));
            String areas = m.activeData.get(i);
            if (areas != null) {
                sb.append("<active_data>").append(areas.replace("%root%", root)).append("</active_data>");
            }
            sb.append("</page>");
        }
        return sb.toString();
    }

    private static void el(StringBuilder sb, String name, Object value) {
        sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
    }

    private static String env(String response) {
        return "<envelope><Header/><Response>" + response + "</Response></envelope>";
    }

    private static String idList(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append("<ID>").append(id).append("</ID>");
        }
        return sb.toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static Element first(Element parent, String name) {
        List<Element> list = Catalogue.children(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    static String text(Element parent, String name) {
        Element e = first(parent, name);
        return e == null ? null : e.getTextContent();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
