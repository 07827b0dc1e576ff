/*
 * Reports whether the device is currently in landscape, read from the resources' current
 * configuration.
 */
package com.jaltetix.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    /**
     * Throws even when reached through reflection, so no instance can exist.
     */
    private DeviceUtils() {
        // prevent initialization
        throw new RuntimeException("Unable to instantiate " + this.getClass());
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
