/*
 * Default parser in which parse replaces every "%uid%" in pattern with videoId, and vimeoPathParse
 * replaces every "%@%" in url with large.
 */
package com.jaltetix.qozix.tileview.active;

public class ActiveThumbnailPatternParserDefault implements ActiveThumbnailPatternParser {
    public String parse(String pattern, String videoId) {
        return pattern.replace("%uid%", videoId);
    }

    public String vimeoPathParse(String url, String large) {
        return url.replace("%@%", large);
    }
}
