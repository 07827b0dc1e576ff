/*
 * Declares an empty public class in this package with no members.
 */
package com.jaltetix.qozix.tileview.active.active2;

public class MediaService {
}
