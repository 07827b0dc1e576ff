/*
 * Names for analytics: screen names, event names, attribute keys for those events, and two key and
 * value pairs for a channel and an app name. None of the fields is final, so each is read at run
 * time and any code can reassign it.
 */
package com.jaltetix.constants;

public class HAnalyticsConstants {

    public static String EXPLORE_VIEW = "Explore";
    public static String LIBRARY_VIEW = "Library";
    public static String ABOUT_VIEW = "About";
    public static String PAGE_VIEW = "Page #";
    public static String NO_INTERNET_VIEW = "No Internet";
    public static String SETTINGS_VIEW = "Settings";
    public static String NOTIFICATION_SETTINGS_VIEW = "Notification Settings";
    public static String TABLE_CONTENTS_VIEW = "Table of Contents";

    public static String APP_LAUNCHED_ACTION = "App Launched";
    public static String REMOVE_ISSUE_FROM_LIBRARY_ACTION = "Remove Issue From Library";
    public static String SAVE_ISSUE_ACTION = "Save Issue";
    public static String OPEN_MAGAZINE_ACTION = "Open Magazine";
    public static String CLOSE_MAGAZINE_ACTION = "Close Magazine";
    public static String OPEN_INNER_HOTSPOT_ACTION = "Open Inner Hotspot";
    public static String PLAY_VIMEO_ACTION = "Play Vimeo Video";
    public static String PLAY_YOUTUBE_ACTION = "Play Youtube Video";
    public static String NOTIFICATION_SETTINGS_CHANGED_ACTION = "Notification Settings Changed";
    public static String ISSUE_SHARED_ACTION = "Issue Shared";
    public static String OPEN_HOTSPOT_ACTION = "Open Hotspot";

    /**
     * These keys label attributes attached to the actions above, such as the issue title or the
     * page.
     */
    public static String ISSUE_TITLE_KEY = "Issue Title";
    public static String PAGE_KEY = "Page";
    public static String DESTINATION_PAGE_KEY = "Destination Page";
    public static String HOTSPOT_URL_KEY = "Hotspot URL";
    public static String VIDEO_HREF_KEY = "Video href";
    public static String OPTION_KEY = "Option";
    public static String ACTION_KEY = "Action";

    /**
     * CHANNEL_KEY and CHANNEL_VALUE belong together, as do the two friendly-name fields below;
     * changing one half of a pair does not change the other.
     */
    public static String CHANNEL_KEY = "AOLMetricsOmnitureChannelKey";
    public static String CHANNEL_VALUE = "us.samplemag_app";

    public static String APP_FRIENDLY_NAME_KEY = "AOLMetricsOmnitureFriendlyNameKey";
    public static String APP_FRIENDLY_NAME_VALUE = "sample magazine";
}
