/*
 * Shared settings: bundle keys, layout counts per device and orientation, dialog size fractions,
 * product-id prefixes, and small int codes for converters, dialog kinds and library filters. Most
 * fields are not final and can be reassigned at run time. The final ones near the end are
 * compile-time constants that are copied into every class that uses them.
 */
package com.jaltetix.constants;

public class JaltetixConsts {


    public static String PAGER_POSITION = "PAGER_POSITION";
    public static String TAB_POSITION = "TAB_POSITION";
    public static String MENU_POSITION = "CONTENT_TAG";
    public static String DIRECTION_FROM = "DIRECTION_FROM";
    public static int TWITTER_REQUEST_CODE = 3;

    public static int MAGAZINE_READER = 0;
    public static int MAGAZINE_SHARE = 1;

    public static String SINGLE_SPREAD = "single_spread";
    public static String DOUBLE_SPREAD = "double_spread";

    /**
     * Each full prefix is the short prefix below with "com.jaltetix.jaltetix" in front; for
     * example, "com.jaltetix.jaltetix" + ".single." gives JALTETIX_BUY_ISSUE_PREFIX. Neither pair
     * is built from the other, so changing one does not change the other.
     */
    public static String JALTETIX_BUY_ISSUE_PREFIX = "com.jaltetix.jaltetix.single.";
    public static String JALTETIX_BUY_SUBSCRIPTION_PREFIX = "com.jaltetix.jaltetix.subscription.";

    public static String BUY_ISSUE_PREFIX =".single.";
    public static String BUY_SUBSCRIPTION_PREFIX =".subscription.";

    public static int THUMBNAIL_LIST_STEP_COUNT = 1;
    public static int THUMBNAIL_LIST_ITEM_HEIGHT = 400;

    /**
     * Phones show 1 thumbnail in portrait and 2 in landscape, and tablets show 2 and 3, so
     * landscape has one more in both cases.
     */
    public static int THUMBNAIL_COUNT_PHONE_PORTRAIT = 1;
    public static int THUMBNAIL_COUNT_PHONE_LANDSCAPE = 2;
    public static int THUMBNAIL_COUNT_TAB_PORTRAIT = 2;
    public static int THUMBNAIL_COUNT_TAB_LANDSCAPE = 3;

    public static int PHONE_COLUMN_COUNT = 4;
    public static int TAB_COLUMN_COUNT = 5;

    public static int EXPLORE_COLUMN_COUNT = 2;

    public static int TAB_EXPLORE_SUB_CATEGORY_PORTRAIT = 3;
    public static int TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE = 4;

    public static int FEATURED_TAB_COUNT = 3;
    public static int SUB_CATEGORY_MAGAZINE = 1;


    public static String PATH_IMAGES_GENERAL = "general";
    public static String PATH_IMAGES_RESOURCES = "resources";
    public static String PATH_XML_INFO = "xml";

    /**
     * Every one of these floats lies between 0 and 1.
     */
    public static float SETTINGS_PORTRAIT_DIALOG_W_P = 0.65f;
    public static float SETTINGS_LANDSCAPE_DIALOG_W_P = 0.4f;

    public static float PORTRAIT_VALIDATION_DIALOG_W_P = 0.5f;
    public static float SETTINGS_VALIDATION_DIALOG_W_P = 0.5f;

    public static float DIALOG_LANDSCAPE_WEIGHT = 0.6f;
    public static float SETTINGS_LANDSCAPE_P_DIALOG_H_P = 0.9f;

    public static int DIALOG_HEIGHT_DIFF = 30;

    public static final int JSON_CONVERTER = 1;
    public static final int XML_CONVERTER = 2;
    public static final int STRING_CONVERTER = 3;



    public static final int DIALOG_NICE = 1;
    public static final int DIALOG_INFO = 2;
    public static final int DIALOG_OOPS = 3;
    public static final int DIALOG_QUESTION = 4;

    /**
     * 1000 milliseconds, which is one second.
     */
    public static final long SEARCH_TIMEOUT_TIME_MILLI = 1000;
    public static final int MY_LIBRARY_ALL = 1;
    public static final int MY_LIBRARY_ON_THIS_DEVICE = 2;

    public static final int FEATURED_LOAD_MAGAZINES_COUNT = 20;
    public static final int EXPLORE_MAGAZINE_LOAD_MAX_COUNT = 150;
}
