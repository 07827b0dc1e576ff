/*
 * Part of the stand-in for the publisher's server (PublisherServer): the catalogue it serves,
 * read from the data file catalogue.xml beside this class (types and categories, magazine sets
 * with their subscription packages and issues, each issue's active areas page by page, explore
 * tabs, banners, SoundCloud tracks and Vimeo videos).
 */
package com.jaltetix.stubs.server;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Catalogue {

    static final class Issue {
        String id, title, volume, date, description, keywords, password, layout, preview;
        double price;
        boolean featured;
        int pages;
        int colour;
        MagazineSet set;
        /** Page number -> the children of that page's active_data, as XML; %root% stands for the server's root URL. */
        final Map<Integer, String> activeData = new LinkedHashMap<>();
    }

    static final class Package {
        String id, name, productId;
        double price;
        MagazineSet set;
    }

    static final class MagazineSet {
        String id, title, description;
        List<String> categories;
        final List<Package> packages = new ArrayList<>();
        final List<Issue> issues = new ArrayList<>();
    }

    static final class TopCategory {
        String id, name, key;
        final List<String[]> categories = new ArrayList<>(); // {ID, name, key}
    }

    static final class Type {
        String id, name, images, subImages;
        final List<TopCategory> topCategories = new ArrayList<>();
    }

    final List<Type> types = new ArrayList<>();
    final List<MagazineSet> sets = new ArrayList<>();
    final Map<String, Issue> issues = new LinkedHashMap<>();
    final Map<String, List<String>> tabs = new LinkedHashMap<>();
    final Map<String, String> banners = new LinkedHashMap<>();     // app id -> uri template
    final Map<String, String[]> tracks = new LinkedHashMap<>();    // url -> {ID, title, artist}
    final Map<String, String> videoThumbnails = new LinkedHashMap<>();
    String latestVersion, forceBelowVersion;

    static Catalogue load() {
        return load(Catalogue.class.getResourceAsStream("catalogue.xml"));
    }

    /** Reads a catalogue in catalogue.xml's form. */
    static Catalogue load(InputStream xml) {
        try (InputStream in = xml) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            Catalogue c = new Catalogue();
            c.latestVersion = root.getAttribute("app_version_latest");
            c.forceBelowVersion = root.getAttribute("app_version_force_below");
            for (Element t : children(root, "type")) {
                Type type = new Type();
                type.id = t.getAttribute("ID");
                type.name = t.getAttribute("name");
                type.images = t.getAttribute("images");
                type.subImages = t.getAttribute("sub_images");
                for (Element tc : children(t, "top_category")) {
                    TopCategory top = new TopCategory();
                    top.id = tc.getAttribute("ID");
                    top.name = tc.getAttribute("name");
                    top.key = tc.getAttribute("key");
                    for (Element sc : children(tc, "category")) {
                        top.categories.add(new String[]{sc.getAttribute("ID"), sc.getAttribute("name"), sc.getAttribute("key")});
                    }
                    type.topCategories.add(top);
                }
                c.types.add(type);
            }
            for (Element s : children(root, "set")) {
                MagazineSet set = new MagazineSet();
                set.id = s.getAttribute("ID");
                set.title = s.getAttribute("title");
                set.description = s.getAttribute("description");
                set.categories = Arrays.asList(s.getAttribute("categories").split(","));
                for (Element p : children(s, "package")) {
                    Package pack = new Package();
                    pack.id = p.getAttribute("ID");
                    pack.name = p.getAttribute("name");
                    pack.price = Double.parseDouble(p.getAttribute("price"));
                    pack.productId = p.getAttribute("product_id");
                    pack.set = set;
                    set.packages.add(pack);
                }
                for (Element m : children(s, "magazine")) {
                    Issue issue = new Issue();
                    issue.id = m.getAttribute("ID");
                    issue.title = m.getAttribute("title");
                    issue.volume = m.getAttribute("volume");
                    issue.date = m.getAttribute("date");
                    issue.description = m.getAttribute("description");
                    issue.keywords = m.getAttribute("keywords");
                    issue.password = m.getAttribute("password");
                    issue.layout = m.hasAttribute("layout") ? m.getAttribute("layout") : "double_spread";
                    issue.preview = m.getAttribute("preview");
                    issue.price = Double.parseDouble(m.getAttribute("price"));
                    issue.featured = "1".equals(m.getAttribute("featured"));
                    issue.pages = Integer.parseInt(m.getAttribute("pages"));
                    issue.colour = Integer.parseInt(m.getAttribute("colour").substring(1), 16);
                    issue.set = set;
                    for (Element p : children(m, "page")) {
                        StringWriter areas = new StringWriter();
                        Transformer out = TransformerFactory.newInstance().newTransformer();
                        out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        for (Element area : children(p, null)) {
                            out.transform(new DOMSource(area), new StreamResult(areas));
                        }
                        issue.activeData.put(Integer.parseInt(p.getAttribute("number")), areas.toString());
                    }
                    set.issues.add(issue);
                    c.issues.put(issue.id, issue);
                }
                c.sets.add(set);
            }
            for (Element t : children(root, "tab")) {
                c.tabs.put(t.getAttribute("name"), Arrays.asList(t.getAttribute("magazines").split(",")));
            }
            for (Element b : children(root, "banner")) {
                c.banners.put(b.getAttribute("app"), b.getAttribute("uri"));
            }
            for (Element t : children(root, "track")) {
                c.tracks.put(t.getAttribute("url"), new String[]{t.getAttribute("ID"), t.getAttribute("title"), t.getAttribute("artist")});
            }
            for (Element v : children(root, "video")) {
                c.videoThumbnails.put(v.getAttribute("ID"), v.getAttribute("thumbnail"));
            }
            return c;
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.xml", e);
        }
    }

    /** The issues of all sets, newest set order kept, for listings. */
    List<Issue> allIssues() {
        return new ArrayList<>(issues.values());
    }

    boolean isLatest(Issue issue) {
        return issue.set.issues.get(issue.set.issues.size() - 1) == issue;
    }

    Package findPackage(String id) {
        for (MagazineSet set : sets) {
            for (Package p : set.packages) {
                if (p.id.equals(id) || p.productId.equals(id)) {
                    return p;
                }
            }
        }
        return null;
    }

    MagazineSet findSet(String id) {
        for (MagazineSet set : sets) {
            if (set.id.equals(id)) {
                return set;
            }
        }
        return null;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (name == null || name.equals(n.getNodeName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
