/*
 * Status codes: 0 for success and 1012 to 1015 for magazine errors, declared out of numeric order.
 * The nested annotation has SOURCE retention, so the compiler drops it.
 */
package com.jaltetix.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class JCSIPConsts {
    public static final int STATUS_OK = 0;
    public static final int STATUS_MAGAZINE_ACCESS_UNAUTORIZED = 1013;
    public static final int STATUS_MAGAZINE_DOES_NOT_EXIST = 1012;
    public static final int STATUS_MAGAZINE_BLOCKED = 1014;
    public static final int STATUS_MAGAZINE_SET_NOT_FOUND = 1015;

    @Retention(RetentionPolicy.SOURCE)
    public @interface JCSIPStatuses {
    }
}
