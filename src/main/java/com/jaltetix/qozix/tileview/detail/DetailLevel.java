package com.jaltetix.qozix.tileview.detail;

import java.util.ArrayList;

/**
 * One detail level of a page or spread: the page positions and downsample (full page) URLs shown
 * at this level, the zoom tile patterns and tile size, and the block pattern of a single spread
 * page. Levels are equal and ordered by their scale.
 */
public class DetailLevel implements Comparable<DetailLevel> {

    private DetailManager detailManager;
    private double scale;

    private int position1;
    private int position2;
    private int pageCount;
    private String downsample1;
    private String downsample2;
    private String blockPattern1;
    private String blockPattern2;
    private String singlePagePattern;
    private String magazineId;
    private String issueTitle;
    private int tileWidth;
    private int tileHeight;
    private long lastModified;

    private DetailLevelPatternParser patternParser = new DetailLevelPatternParserDefault();

    public DetailLevel(DetailManager detailManager, double scale, int position1, int position2, int pageCount,
                       String downsample1, String downsample2, String blockPattern1, String blockPattern2,
                       String singlePagePattern, String magazineId, String issueTitle, int tileWidth,
                       int tileHeight, long lastModified) {
        this.detailManager = detailManager;
        this.scale = scale;
        this.position1 = position1;
        this.position2 = position2;
        this.pageCount = pageCount;
        this.downsample1 = downsample1;
        this.downsample2 = downsample2;
        this.blockPattern1 = blockPattern1;
        this.blockPattern2 = blockPattern2;
        this.singlePagePattern = singlePagePattern;
        this.magazineId = magazineId;
        this.issueTitle = issueTitle;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.lastModified = lastModified;
    }

    public double getScale() {
        return scale;
    }

    public int getPosition1() {
        return position1;
    }

    public int getPosition2() {
        return position2;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getDownsample1() {
        return downsample1;
    }

    public String getDownsample2() {
        return downsample2;
    }

    public String getBlockPattern1() {
        return blockPattern1;
    }

    public String getBlockPattern2() {
        return blockPattern2;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Zoom tile (row, column) of a page pattern, as the download service names it.
     */
    public String getTileUrl(String blockPattern, int row, int column) {
        return patternParser.blockSuffix(blockPattern, row, column);
    }

    /**
     * The block URLs of a single spread page, built as the download service builds them: one
     * block when the page height is within 2 of the block height, else one per started block.
     */
    public ArrayList<String> getSinglePageURLs() {
        ArrayList<String> urls = new ArrayList<>();
        if (singlePagePattern == null) {
            return urls;
        }
        int pageHeight = detailManager.getHeight();
        int blockHeight = detailManager.getMagazineScaleHeight();
        int blockCount;
        if (Math.abs(blockHeight - pageHeight) <= 2 || blockHeight <= 0) {
            blockCount = 1;
        } else {
            blockCount = (int) Math.ceil(pageHeight / (double) blockHeight);
        }
        for (int j = 0; j < blockCount; j++) {
            urls.add(patternParser.pageSuffex(singlePagePattern, j, lastModified));
        }
        return urls;
    }

    @Override
    public int compareTo(DetailLevel o) {
        return Double.compare(scale, o.scale);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DetailLevel && ((DetailLevel) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(scale).hashCode();
    }
}
