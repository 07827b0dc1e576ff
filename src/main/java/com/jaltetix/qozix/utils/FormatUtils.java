/*
 * Static helpers that cut scale values to two decimals and compare them by their string forms; the
 * cutting truncates rather than rounds, and the log calls write the intermediate values.
 */
package com.jaltetix.qozix.utils;

import android.util.Log;

public class FormatUtils {

    public static double getFormattedValue(double scaleValue) {
        if (getDigitsAfterDecimalPoint(scaleValue) > 2) {
            String formatedStringValue = Double.toString(scaleValue);
            // Keeps at most two characters after the point, so 1.23789 becomes "1.23" and parses
            // back to 1.23.
            String strFormated = formatedStringValue.substring(0, formatedStringValue.indexOf(".") + 3);
            scaleValue = Double.parseDouble(strFormated);
        }
        return scaleValue;
    }

    public static boolean compareScaleValues(double scaleValue1, double scaleValue2) {
        String strScaleValue1 = Double.toString(scaleValue1);
        String strScaleValue2 = Double.toString(scaleValue2);

        int length1 = strScaleValue1.length();
        int length2 = strScaleValue2.length();

        // The longer string is cut to the shorter one's length, so 1.5 and 1.55 compare equal as
        // "1.5" while 1.5 and 1.6 do not.
        if (length1 < length2) {
            strScaleValue2 = strScaleValue2.substring(0, length1);
        } else if (length1 > length2) {
            strScaleValue1 = strScaleValue1.substring(0, length2);
        }
        return strScaleValue1.equals(strScaleValue2);
    }


    public static boolean compareScale3Digits(double scaleValue1, double scaleValue2) {
        String strScaleValue1 = Double.toString(scaleValue1);
        String strScaleValue2 = Double.toString(scaleValue2);

        int length1 = strScaleValue1.length();
        int length2 = strScaleValue2.length();

        // Only the first four characters count, so 1.234 and 1.239 both become "1.23" and match.
        if (length1 > 4) {
            strScaleValue1 = strScaleValue1.substring(0, 4);
        }

        if (length2 > 4) {
            strScaleValue2 = strScaleValue2.substring(0, 4);
        }

        Log.i("test-slide", "compare " + strScaleValue1 + "   " + strScaleValue2);

        return strScaleValue1.equals(strScaleValue2);
    }


    public static double roundToDecimals(double d, int c) {
        // The int cast truncates toward zero: d 2.349 with c 2 gives 234.9, then 234, then 2.34.
        int temp = (int) ((d * Math.pow(10, c)));
        return (((double) temp) / Math.pow(10, c));
    }

    public static double getFormattedValue1(double scaleValue) {
        Log.i("scale-scale", " getFormattedValue ethod " + scaleValue);
        if (getDigitsAfterDecimalPoint(scaleValue) > 2) {
            Log.i("scale-scale", " getDigitsAfterDecimalPoint true " + scaleValue);
            scaleValue = RoundTo2Decimals(scaleValue);
        } else {
            Log.i("scale-scale", " getDigitsAfterDecimalPoint false " + scaleValue);
        }
        return scaleValue;
    }

    static double RoundTo2Decimals(double val) {
        // Same truncation with two fixed decimals: 0.678 gives 67 and then 0.67.
        int totalDigits = (int) (val * 100);
        double result = totalDigits / 100.0;
        return result;
    }

    private static int getDigitsAfterDecimalPoint(double x) {
        int count = 0;
        String dx = Double.toString(x);
        int index = dx.indexOf(".");
        // Counts the characters after the point in Double.toString, so 1.0 counts one and 1.25
        // counts two.
        if (index > 0) {
            String strAfterPoint = dx.substring(index + 1);
            count = strAfterPoint.length();
        }
        return count;
    }

}
