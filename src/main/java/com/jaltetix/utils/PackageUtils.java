/*
 * Searches lists of resolved activities for a package, either by exact name or by prefix, and
 * holds three name constants.
 */
package com.jaltetix.utils;

import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PackageUtils {
    public static final String PACKAGE_FB = "com.facebook.katana";
    public static final String PACKAGE_PINTEREST = "com.pinterest";
    public static final String PACKAGE_TWITTER = "com.twitter.android.composer.ComposerActivity";

    private PackageUtils() {
        throw new RuntimeException("Cannot instantiate " + PackageUtils.class.getSimpleName());
    }

    @Nullable
    public static String isPackageExistsWithPrefix(List<ResolveInfo> resolveInfos, String appPackage) {
            for (ResolveInfo info : resolveInfos) {
                if (info.activityInfo.packageName.toLowerCase().startsWith(appPackage)) {
                    return info.activityInfo.packageName;
                }
            }
            return null;
    }

    @Nullable
    public static ResolveInfo isPackageExist(List<ResolveInfo> resolveInfos, String appPackage) {
        for (ResolveInfo info: resolveInfos) {
            if (info.activityInfo.packageName.equals(appPackage)) {
                return info;
            }
        }
        return null;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface Package {
    }
}
