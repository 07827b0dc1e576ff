package com.jaltetix.analytics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltetix.data.statisticdata.LinkAction;
import com.jaltetix.data.statisticdata.PageView;
import com.jaltetix.data.statisticdata.Session;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DeviceInfoUtils;
import com.jaltetix.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static tracking state. At most one session is open at a time, and sessions collects the sessions
 * that get serialized to JSON.
 */
public class JaltetixAnalytics {
    private static Session session;
    private static ArrayList<Session> sessions = new ArrayList<>();

    /**
     * Creates a session only when none is open. Repeated calls return the open session and ignore
     * the new magazineId.
     */
    public static synchronized Session openSession(String magazineId) {
        if (session == null) {
            session = new Session();

            session.setMagazineId(magazineId);
            session.setOs(DeviceInfoUtils.getDeviceOS());

            session.setDeviceType(DeviceInfoUtils.getDeviceType());
            session.setStartTamp(System.currentTimeMillis());
            session.setType("View");
            ArrayList<PageView> pageViews = new ArrayList<>();

            session.setPageViews(pageViews);
            trackPageView(0);
        }
        return session;
    }

    /**
     * Closes the open session's last page view and records pageNumber as opened now.
     */
    public static synchronized void trackPageView(int pageNumber) {
        if (session != null) {
            long openTamp = System.currentTimeMillis();
            setLastPageViewDuration(openTamp);
            PageView pageView = new PageView();
            pageView.setPage(pageNumber);
            pageView.setOpenTime(openTamp);
            session.getPageViews().add(pageView);
        }
    }

    /**
     * Counts one hit of link in the open session, one LinkAction per link.
     */
    public static synchronized void trackLinkActions(String link) {
        if (session != null) {
            LinkAction linkAction = new LinkAction();
            linkAction.setLink(link);
            int index = session.getLinkActions().indexOf(linkAction);
            if (index == -1) {
                session.getLinkActions().add(linkAction);
            } else {
                linkAction = session.getLinkActions().get(index);
            }
            linkAction.setCount();
        }
    }

    /**
     * Order matters: the last page view's duration is closed first, then the session is appended
     * and serialized. Only after that is the current session dropped, so the next openSession
     * starts fresh.
     */
    public static synchronized String getAnalyticsJson() {
        setLastPageViewDuration(System.currentTimeMillis());
        Gson gson = new Gson();
        sessions.add(session);
        String json = gson.toJson(sessions);
        deleteSession();
        return json;
    }

    /**
     * The work runs on a new thread. The open session is closed and joins the stored ones. When
     * connected, the stored OFFLINE_ANALYTICS value is emptied. When offline, the merged JSON is
     * saved there for a later send. sessions is cleared on that thread once the JSON is written.
     */
    public static void sendAnalytics() {
        new Thread(new Runnable() {
            public void run() {
                synchronized (JaltetixAnalytics.class) {
                    setLastPageViewDuration(System.currentTimeMillis());
                    if (session != null) {
                        sessions.add(session);
                    }
                    deleteSession();
                    ArrayList<Session> stored_sessions = getStoredSessions();
                    if (stored_sessions != null) {
                        sessions.addAll(stored_sessions);
                    }
                    Gson gson = new Gson();
                    String json = gson.toJson(sessions);
                    if (NetworkUtils.isConnected()) {
                        SharedPreferenceUtils.storeStringInPreference("OFFLINE_ANALYTICS", "");
                    } else {
                        SharedPreferenceUtils.storeStringInPreference("OFFLINE_ANALYTICS", json);
                    }
                    sessions.clear();
                }
            }
        }).start();
    }

    public static synchronized void sendStoredAnalytics() {
        new Thread(new Runnable() {
            public void run() {
                getStoredSessions();
                SharedPreferenceUtils.storeStringInPreference("OFFLINE_ANALYTICS", "");
            }
        }).start();
        sessions.clear();
    }

    /**
     * Gson returns null for an empty stored string, so callers check for null.
     */
    private static ArrayList<Session> getStoredSessions() {
        Gson gson = new Gson();
        String strSessionJson = SharedPreferenceUtils.loadStringFromPreference("OFFLINE_ANALYTICS");
        Type type = new TypeToken<List<Session>>() {
        }.getType();
        ArrayList<Session> stored_sessions = gson.fromJson(strSessionJson, type);
        return stored_sessions;
    }

    /**
     * The duration is now minus the last page view's open time. For example, opened at 10000 ms
     * and closed at 25000 ms gives 15000. With no session or no page views, or a page view
     * already closed (duration not 0), nothing changes.
     */
    private static void setLastPageViewDuration(long openTamp) {
        if (session != null) {
            ArrayList<PageView> pageViews = session.getPageViews();
            if (pageViews.size() > 0 && pageViews.get(pageViews.size() - 1) != null) {
                PageView previousPageView = pageViews.get(pageViews.size() - 1);
                if (previousPageView != null) {
                    long previousOpenTamp = previousPageView.getOpenTime();
                    if (previousPageView.getDuration() == 0) {
                        previousPageView.setDuration(openTamp - previousOpenTamp);
                    }
                }
            }
        }
    }

    private static void deleteSession() {
        session = null;
    }

}
