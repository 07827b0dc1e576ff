/*
 * Contract for building resource strings from a pattern plus a page, row, block position, type or
 * version.
 */
package com.jaltetix.qozix.tileview.detail;

public interface DetailLevelPatternParser {
    public String pagefullSuffix(String pattern, int rowIndex, String type, long version);

    public String pageSuffex(String pattern, int pageNumber, long version);

    public String blockSuffix(String pattern, int x, int y);

    public String parse(String pattern, int pageNumber, String type, long version);

}
