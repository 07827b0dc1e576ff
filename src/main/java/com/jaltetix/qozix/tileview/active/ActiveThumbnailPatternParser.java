/*
 * Fills thumbnail URL patterns from a video id, or fills a second pattern through vimeoPathParse.
 */
package com.jaltetix.qozix.tileview.active;

public interface ActiveThumbnailPatternParser {
    String parse(String pattern, String videoId);
    String vimeoPathParse(String pattern, String link);
}
