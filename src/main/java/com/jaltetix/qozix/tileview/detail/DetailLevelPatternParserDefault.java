/*
 * Fills pattern placeholders with String.replace, which replaces every occurrence; the page-level
 * methods append "?" and the version.
 */
package com.jaltetix.qozix.tileview.detail;

public class DetailLevelPatternParserDefault implements DetailLevelPatternParser {

    @Override
    public String pagefullSuffix(String pattern, int rowIndex, String type, long version) {
        // With pattern "p%PNUM%_%TYPE%", row 3, type "hd" and version 7, this gives "p3_hd?7";
        // parse takes the same steps.
        return pattern.replace("%PNUM%", Integer.toString(rowIndex)).replace("%TYPE%", type) + "?" + version;
    }

    @Override
    public String parse(String pattern, int pageNumber, String type, long version) {
        return pattern.replace("%PNUM%", Integer.toString(pageNumber)).replace("%TYPE%", type) + "?" + version;
    }

    @Override
    public String blockSuffix(String pattern, int x, int y) {
        // %X% gets y and %Y% gets x, so ("%X%_%Y%", 2, 5) gives "5_2".
        return pattern.replace("%X%", Integer.toString(y)).replace("%Y%", Integer.toString(x));
    }

    @Override
    public String pageSuffex(String pattern, int y, long version) {
        return pattern.replace("%Y%", Integer.toString(y)) + "?" + version;
    }
}
