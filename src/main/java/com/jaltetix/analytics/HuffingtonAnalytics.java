/*
 * Reports screen views and user actions through Analytics.trackState and Analytics.trackAction,
 * each with a map of context data. Every call starts from a new map built by
 * getHuffingtonContextData, which holds the fixed channel and app-name entries. The method then
 * adds its event entries, such as issue title, page, URL or notification option, before sending.
 * Zero-based page indexes from callers are reported one-based. No state is kept between calls, so
 * the methods can be called in any order.
 */
package com.jaltetix.analytics;

import com.adobe.mobile.Analytics;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.HAnalyticsConstants;

import java.util.HashMap;

public class HuffingtonAnalytics {


    /**
     * Records a screen view under screenName with only the default channel and app-name entries.
     */
    public static void trachState(String screenName) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        Analytics.trackState(screenName, getHuffingtonContextData());
    }

    public static void trachAction(String actionName) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        Analytics.trackAction(actionName, getHuffingtonContextData());
    }

    public static void trachActionIssueTitle(String actionName, String issueTitle) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        // The map is new on each call, so the issue title added here never shows up in another
        // event's context data.
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        contextDefaultData.put(HAnalyticsConstants.ISSUE_TITLE_KEY, issueTitle);
        Analytics.trackAction(actionName, contextDefaultData);
    }

    public static void trackActionScroll(String actionName, int page, String issueTitle) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        // The page is shifted to a one-based number: page index 0 is reported as page 1, and index
        // 4 as page 5.
        contextDefaultData.put(HAnalyticsConstants.PAGE_KEY, page + 1);
        contextDefaultData.put(HAnalyticsConstants.ISSUE_TITLE_KEY, issueTitle);
        Analytics.trackAction(actionName, contextDefaultData);
    }

    /**
     * The option name and its new on/off state go under OPTION_KEY and ACTION_KEY, and the action
     * name is always NOTIFICATION_SETTINGS_CHANGED_ACTION.
     */
    public static void trachActionNotification(String option, boolean state) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        contextDefaultData.put(HAnalyticsConstants.OPTION_KEY, option);
        contextDefaultData.put(HAnalyticsConstants.ACTION_KEY, state);
        Analytics.trackAction(HAnalyticsConstants.NOTIFICATION_SETTINGS_CHANGED_ACTION, contextDefaultData);
    }

    public static void trachActionInnerHotSpot(int destinationPage, int page, String issueTitle) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        // destinationPage is stored as passed, while page gets the +1 shift. For example,
        // destinationPage 5 and page 4 both report 5.
        contextDefaultData.put(HAnalyticsConstants.DESTINATION_PAGE_KEY, destinationPage);
        contextDefaultData.put(HAnalyticsConstants.PAGE_KEY, page + 1);
        contextDefaultData.put(HAnalyticsConstants.ISSUE_TITLE_KEY, issueTitle);
        Analytics.trackAction(HAnalyticsConstants.OPEN_INNER_HOTSPOT_ACTION, contextDefaultData);
    }

    public static void trachActionHotSpot(String hotSpotUrl, int page, String issueTitle) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        contextDefaultData.put(HAnalyticsConstants.HOTSPOT_URL_KEY, hotSpotUrl);
        contextDefaultData.put(HAnalyticsConstants.PAGE_KEY, page + 1);
        contextDefaultData.put(HAnalyticsConstants.ISSUE_TITLE_KEY, issueTitle);
        Analytics.trackAction(HAnalyticsConstants.OPEN_INNER_HOTSPOT_ACTION, contextDefaultData);
    }

    public static void trachActionPlayVideo(String actionName, String videoUrl, int page, String issueTitle) {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextDefaultData = getHuffingtonContextData();
        contextDefaultData.put(HAnalyticsConstants.VIDEO_HREF_KEY, videoUrl);
        contextDefaultData.put(HAnalyticsConstants.PAGE_KEY, page + 1);
        contextDefaultData.put(HAnalyticsConstants.ISSUE_TITLE_KEY, issueTitle);
        Analytics.trackAction(actionName, contextDefaultData);
    }

    /**
     * Builds a new mutable map on each call, so callers can add entries without touching any
     * shared data.
     */
    private static HashMap<String, Object> getHuffingtonContextData() {
        if (JaltetixApplication.getContext().getResources().getString(R.string.app_id).equals("10")) {
        }
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(HAnalyticsConstants.CHANNEL_KEY, HAnalyticsConstants.CHANNEL_VALUE);
        contextData.put(HAnalyticsConstants.APP_FRIENDLY_NAME_KEY, HAnalyticsConstants.APP_FRIENDLY_NAME_VALUE);
        return contextData;
    }
}
