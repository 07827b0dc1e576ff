/*
 * Reports whether the device's API level is at or above a given Android release by comparing
 * Build.VERSION.SDK_INT with the platform version codes.
 */
package com.jaltetix.utils;

import android.os.Build;

public class VersionUtils {
    /**
     * Throwing here blocks instantiation of this static-only class, even through reflection.
     */
    private VersionUtils() {
        throw new RuntimeException(VersionUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    public static boolean isHigherEqualToJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isHigherEqualToKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isHigherEqualToMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    public static boolean isHigherEqualToLollipop() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; }
}
