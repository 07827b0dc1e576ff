/*
 * Formats purchase timestamps and reformats date strings. Each call creates its own
 * SimpleDateFormat, so no instance is shared between threads.
 */
package com.jaltetix.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String PURCHASE_DATE_PATTERN = "EEE,dd MMM yyyy HH:mm:ss Z";

    /**
     * Uses the device's default locale and time zone; DateFormat.format accepts the long as a
     * Number.
     */
    public static String convertPurchaseTime(long millisecond) {
        SimpleDateFormat parseDate = new SimpleDateFormat(PURCHASE_DATE_PATTERN);
        return parseDate.format(millisecond);
    }

    /**
     * Parsing expects English day and month names and reads only the leading date part of the
     * string. A parse failure returns an empty string, and so does null or empty input.
     */
    public static String featuredFormatDate(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        String outputDateStr = "";
        SimpleDateFormat parseDate = new SimpleDateFormat("EEE,dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat formatDate = new SimpleDateFormat("MMMM dd, yyyy");
        try {
            Date date = parseDate.parse(strDate);
            outputDateStr = formatDate.format(date);
        } catch (ParseException e) {
        }
        return outputDateStr;
    }
}
