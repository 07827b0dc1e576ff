/*
 * Static helpers that describe the device as short text for reporting.
 */
package com.jaltetix.utils;

import android.os.Build;

import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class DeviceInfoUtils {
    /**
     * Static helpers only; even reflective construction fails.
     */
    private DeviceInfoUtils() {
        throw new RuntimeException(DeviceInfoUtils.class.getCanonicalName() + " cannot be instantiated.");
    }

    public static String getDeviceOS() {
        // For example, "Android " followed by the release string.
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        // Only two values: "tablet" or "phone".
        return DeviceMetricsUtils.isTablet() ? "tablet" : "phone";
    }
}
