/*
 * Static text helpers for UTF-8 URL encoding and short decimal display of numbers.
 */
package com.jaltetix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

public class StringUtils {
    /**
     * "#.#" keeps at most one fraction digit and drops a zero one, e.g. 3.14 -> "3.1" and 2.0 ->
     * "2".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.#");

    private StringUtils() {
        throw new RuntimeException("Cannot instantiate class " + StringUtils.class.getSimpleName());
    }

    public static String urlEncode(final String toEncode) {
        String encoded;
        try {
            encoded = URLEncoder.encode(toEncode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("Error encoding string \"" + toEncode + "\" :" + e.getMessage());
            // On an encoding failure the error is logged and an empty string is returned rather
            // than null.
            encoded = "";
        }
        return encoded;
    }

    public static String format(final double value) {
        return DECIMAL_FORMAT.format(value);
    }
}
