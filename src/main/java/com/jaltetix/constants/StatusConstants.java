/*
 * Holds one status code, 2201, in a non-final field that code may reassign.
 */
package com.jaltetix.constants;

public class StatusConstants {
    public static int STATUS_NO_MAGAZINE = 2201;
}
