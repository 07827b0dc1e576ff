/*
 * Turns a magazine's pages and metadata into URL lists for every resource to download, split into
 * a high-priority list and a normal list. The constructor decides whether only a preview is built:
 * it is when the issue is payable given the bought ids held by MagazineResInfo.
 * loadMagazineResURLs picks the pages, builds thumbnail, first-layer, active-data and zoom-tile
 * URLs, and records the total count. loadHighPriorityResUrls returns what that call stored. Every
 * page number in a URL comes from getPageNumber, so preview pages keep their positions in the full
 * issue.
 */
package com.jaltetix.manager.resourcemanager.util;

import android.os.Looper;
import android.text.TextUtils;

import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.Paths;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;
import com.jaltetix.data.magazinedata.activedata.ActiveData1;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.CustomVideoActiveData;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData1;
import com.jaltetix.data.magazinedata.activedata.GalleryImageData;
import com.jaltetix.data.magazinedata.activedata.YoutubeActiveData;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixJsonWrapper;
import com.jaltetix.manager.apiconnectionmanager.VimeoApiConnector;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.qozix.os.AsyncTask;
import com.jaltetix.qozix.tileview.detail.DetailLevelPatternParserDefault;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.MagazineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MagazineResPaths {

    /**
     * Reset on each loadMagazineResURLs call; loadThumbnailUrls1 appends to it and returns this
     * same list.
     */
    private ArrayList<String> mThumbnailPaths;

    private List<Page> mPages;
    private String mLayoutType;
    private MagazineMobileFull mMagazineMobileFull;
    private List<Integer> mPreviewPagePositions;
    /**
     * High-priority plus normal URL count from the last loadMagazineResURLs run.
     */
    private int mMagazineTotalResCount;
    private ArrayList<String> mHighPriorityResUrls;

    private boolean isPreview;

    private DetailLevelPatternParserDefault mParser = new DetailLevelPatternParserDefault();

    public MagazineResPaths(MagazineMobileFull magazineMobileFull) {
        mMagazineMobileFull = magazineMobileFull;

        Magazine magazine = magazineMobileFull.getMagazine();

        mPreviewPagePositions = MagazineUtils.getPreviewPagePositions(magazine.getPreviewPages());

        Set<String> boughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();

        // A payable issue the user has not bought is treated as a preview, which restricts pages
        // and thumbnails to the preview positions.
        if (MagazineUtils.isIssuePayable(magazine, boughtMagazineIds)) {
            isPreview = true;
        }
    }

    /**
     * Generates path for all magazine resources according to zoom levels
     *
     * @return array list of magazine all resources
     */
    public ArrayList<String> loadMagazineResURLs() {
        ArrayList<String> magazineResURLs = new ArrayList<>();
        ArrayList<String> thumbnailUrls = new ArrayList<>();
        ArrayList<String> firstLayerUrls = new ArrayList<>();
        mHighPriorityResUrls = new ArrayList<>();

        int lastPreviewPage;
        int lastPreviewPagePos;

        // Preview pages are the cover (index 0) plus the contiguous run from the second preview
        // position through the last one, inclusive. For positions [0,3,4,5] that gives pages
        // 0,3,4,5. At least two positions are needed for get(1).
        if (isPreview && mPreviewPagePositions != null) {
            mPages = new ArrayList<>();

            lastPreviewPagePos = mPreviewPagePositions.size() - 1;
            lastPreviewPage = mPreviewPagePositions.get(lastPreviewPagePos);

            mPages.add(mMagazineMobileFull.getPages().get(0));
            mPages.addAll(mMagazineMobileFull.getPages().subList(mPreviewPagePositions.get(1), (lastPreviewPage + 1)));
        } else {
            mPages = mMagazineMobileFull.getPages();
        }

        Magazine magazine = mMagazineMobileFull.getMagazine();
        long lastModified = magazine.getLastModified();
        mLayoutType = magazine.getLayoutType();
        String baseUrl = magazine.getHrUrl().getBase();
        String blockSuffixFixedUrl = baseUrl + magazine.getHrUrl().getBlockSuffixFixed();

        mThumbnailPaths = new ArrayList<>();
        // In preview the cover already gets its own single thumbnail URL inside
        // loadThumbnailUrls1, so one page fewer is passed.
        if (isPreview) {
            thumbnailUrls.addAll(loadThumbnailUrls1(magazine.getId(), mPages.size() - 1));
        } else {

            thumbnailUrls.addAll(loadThumbnailUrls1(magazine.getId(), mPages.size()));
        }

        // Single-spread magazines get per-page block tiles for the first layer; other layouts get
        // one full-page image per page.
        if (mLayoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
            String pageSuffixUrl = baseUrl + magazine.getHrUrl().getPageSuffix();
            int magazineHeight = magazine.getHeight();
            firstLayerUrls.addAll(loadSinglePageBlockUrls(pageSuffixUrl, lastModified, magazineHeight));
        } else {
            String fullSuffixUrl = baseUrl + magazine.getHrUrl().getFullSuffix();
            firstLayerUrls.addAll(loadPageFullUrls(fullSuffixUrl, lastModified, mPages));
        }

        List<String> subHPThumbnailUrls = new ArrayList<>();
        List<String> subNPThumbnailUrls = new ArrayList<>();
        // The first two thumbnail and first-layer URLs become high priority and the rest stay
        // normal. With 5 first-layer URLs, 2 go high and 3 go normal; with 2 or fewer, all go
        // high.
        if (thumbnailUrls.size() > 2) {
            subHPThumbnailUrls = thumbnailUrls.subList(0, 2);
            subNPThumbnailUrls = thumbnailUrls.subList(2, thumbnailUrls.size());
        } else {
            subHPThumbnailUrls.addAll(thumbnailUrls);
        }


        List<String> subNPFirstLayerUrls = new ArrayList<>();
        List<String> subHPFirstLayerUrls = new ArrayList<>();
        if (firstLayerUrls.size() > 2) {
            subHPFirstLayerUrls = firstLayerUrls.subList(0, 2);
            subNPFirstLayerUrls = firstLayerUrls.subList(2, firstLayerUrls.size());
        } else {
            subHPFirstLayerUrls.addAll(firstLayerUrls);
        }

        // add high priority files
        mHighPriorityResUrls.addAll(subHPFirstLayerUrls);
        mHighPriorityResUrls.addAll(subHPThumbnailUrls);

        // add remaining first layer urls to magazine urls
        magazineResURLs.addAll(subNPFirstLayerUrls);

        // Normal list order: remaining first-layer URLs, remaining thumbnails, active-data
        // resources, then zoom-layer tiles.
        magazineResURLs.addAll(subNPThumbnailUrls);
        // add active data resources to magazine urls
        magazineResURLs.addAll(loadCurrentPageActiveDataResURL());
        magazineResURLs.addAll(loadZoomLayerTileUrls(blockSuffixFixedUrl, lastModified,
                magazine.getHeight(), magazine.getZ2TileWidth(),
                magazine.getZ2TileHeight()));

        // Counts both lists, so the total covers everything this call produced.
        mMagazineTotalResCount = magazineResURLs.size() + mHighPriorityResUrls.size();
        return magazineResURLs;
    }

    /**
     * Returns null until loadMagazineResURLs has run at least once.
     */
    public ArrayList<String> loadHighPriorityResUrls() {
        return mHighPriorityResUrls;
    }

    private List<String> loadThumbnailUrls1(String magazineId, int pageCount) {
        int thumbnailDividedCount = JaltetixConsts.THUMBNAIL_LIST_STEP_COUNT;
        int j = 0;
        if (isPreview && mPreviewPagePositions != null) {
            // Preview thumbnails start at the second preview position, after a one-item request
            // for the cover at start 0.
            j = mPreviewPagePositions.get(1);
            final String url = Paths.PAGE_THUMBNAIL_LIST + magazineId +
                    "&height=" + JaltetixConsts.THUMBNAIL_LIST_ITEM_HEIGHT +
                    "&start=" + 0 + "&num=" + 1;
            mThumbnailPaths.add(url);
        }
        // One request per two pages, each asking for THUMBNAIL_LIST_STEP_COUNT items. For 10 pages
        // from 0, start takes the values 0,2,4,6,8, giving five URLs.
        for (int i = j; i < j + pageCount; i += 2) {
            final String url = Paths.PAGE_THUMBNAIL_LIST + magazineId +
                    "&height=" + JaltetixConsts.THUMBNAIL_LIST_ITEM_HEIGHT +
                    "&start=" + i + "&num=" + thumbnailDividedCount;
            mThumbnailPaths.add(url);
        }
        return mThumbnailPaths;
    }

    private ArrayList<String> loadPageFullUrls(String url, long lastModified, List<Page> pages) {
        ArrayList<String> pageUrls = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            String pagePattern = mParser.pagefullSuffix(url, getPageNumber(i), pages.get(i).getL2Type(), lastModified);
            pageUrls.add(pagePattern);
        }
        return pageUrls;
    }

    /**
     * Maps an index in mPages to the page number in the full issue. In preview, index 0 stays 0
     * (the cover) and later indexes shift by the second preview position: with that position 3,
     * index 1 gives 3 and index 2 gives 4.
     */
    private int getPageNumber(int index) {
        if (isPreview && mPreviewPagePositions != null && index > 0) {
            return mPreviewPagePositions.get(1) + index - 1;
        }
        return index;
    }

    /**
     * Generate a single page tile url patterns
     *
     * @return list of magazine single page resource url
     */
    private List<String> loadSinglePageBlockUrls(String url, long lastModified, int magazineHeight) {
        ArrayList<String> singlePageMagazineResURLs = new ArrayList<>();

        for (int i = 0; i < mPages.size(); i++) {
            Page page = mPages.get(i);
            int singleTileCount;
            int pageHeight = page.getHeight();

            // A page within 2 px of the magazine height is one tile. Otherwise the tile count is
            // the height ratio rounded up: magazine 1000 and page 2500 give ceil(2.5) = 3 tiles,
            // and a 500 px page gives 1.
            if (Math.abs(magazineHeight - pageHeight) <= 2) {
                singleTileCount = 1;
            } else {
                singleTileCount = (int) Math.ceil(pageHeight / (double) magazineHeight);
            }

            String singlePagetilePattern = mParser.parse(url, getPageNumber(i), page.getL1Type(),
                    lastModified);

            for (int j = 0; j < singleTileCount; j++) {
                String pageSuffexUrl = mParser.pageSuffex(singlePagetilePattern, j, lastModified);
                singlePageMagazineResURLs.add(pageSuffexUrl);
            }

        }
        return singlePageMagazineResURLs;
    }

    /**
     * Generate a page tile url patterns
     *
     * @return list of magazine page resource url
     */
    private ArrayList<String> loadPageTileResURL(String url, long lastModified, int z2X, int z2Y) {
        ArrayList<String> tilesResURL = new ArrayList<>();

        for (int i = 0; i < mPages.size(); i++) {
            String tilePattern = mParser.parse(url, getPageNumber(i), mPages.get(i).getL1Type(),
                    lastModified);
            // Emits a fixed grid of z2Y rows by z2X columns for every page, row by row.
            for (int j = 0; j < z2Y; j++) {
                for (int k = 0; k < z2X; k++) {
                    String fileName = mParser.blockSuffix(tilePattern, j, k);
                    tilesResURL.add(fileName);
                }
            }
        }
        return tilesResURL;
    }

    private ArrayList<String> loadZoomLayerTileUrls(String url, long lastModified, int magazineHeight, int tileWidth, int tileHeight) {
        ArrayList<String> tilesResURL = new ArrayList<>();
        for (int i = 0; i < mPages.size(); i++) {
            Page page = mPages.get(i);
            String tilePattern = mParser.parse(url, getPageNumber(i), page.getL1Type(),
                    lastModified);
            int pageWidth = page.getWidth();
            int imgL2W = page.getL2Width();
            int pageHeight;
            int imgHz2;

            // Single-spread pages use their own height; other layouts use the magazine height for
            // every page.
            if (mLayoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
                pageHeight = page.getHeight();
            } else {
                pageHeight = magazineHeight;
            }
            // Scales the page height to the level-2 width, then counts the tiles needed to cover
            // it. With L2 width 2000, page 1000x1400 and 512x512 tiles: the height is 2800,
            // columns ceil(3.9) = 4, rows ceil(5.5) = 6, giving 24 tiles.
            imgHz2 = (int) (imgL2W * (pageHeight / (double) pageWidth));
            int z2X = (int) Math.ceil(imgL2W / (double) tileWidth);
            int z2Y = (int) Math.ceil(imgHz2 / (double) tileHeight);

            for (int j = 0; j < z2Y; j++) {
                for (int k = 0; k < z2X; k++) {
                    String fileName = mParser.blockSuffix(tilePattern, j, k);
                    tilesResURL.add(fileName);
                }
            }
        }
        return tilesResURL;
    }

    /**
     * Generate active resource urls according work with page active data
     *
     * @return active resource page list
     */
    private ArrayList<String> loadCurrentPageActiveDataResURL() {
        ArrayList<String> paths = new ArrayList<>();

        for (int i = 0; i < mPages.size(); i++) {
            ActiveData1 activeDatas = mPages.get(i).getActiveData1();
            // Pages without active data, or with a null list, contribute nothing.
            if (activeDatas == null) {
                continue;
            }
            final List<ActiveDataParent> activeDataList = activeDatas.getList();
            if (activeDataList == null) {
                continue;
            }
            for (int j = 0; j < activeDataList.size(); j++) {
                ActiveDataParent activeData = activeDataList.get(j);
                // Video and YouTube items add their stored path, Vimeo items add a path looked up
                // from the link, and gallery items add each image URL that is present. Other types
                // add nothing.
                switch (activeData.getActiveDataType()) {
                    case ActiveDataType.VIDEO: // custom video
                        paths.add(((CustomVideoActiveData) activeData).getPath());
                        break;
                    case ActiveDataType.YOUTUBE:
                        paths.add(((YoutubeActiveData) activeData).getPath());
                        break;
                    case ActiveDataType.VIMEO:
                        loadVimeoPath(paths, activeData.getLink());
                        break;
                    case ActiveDataType.GALLERY:
                        ArrayList<GalleryImageData> galleryImageDatas = ((GalleryActiveData1) activeData)
                                .getGalleryImageData();
                        if (galleryImageDatas == null) {
                            break;
                        }
                        for (int h = 0; h < galleryImageDatas.size(); h++) {
                            if (galleryImageDatas.get(h).getActiveDataUrl() != null) {
                                paths.add(galleryImageDatas.get(h).getActiveDataUrl().getPath());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return paths;
    }

    private void loadVimeoPath(final List<String> paths, String url) {
        // On the main looper the network lookup goes to an AsyncTask whose onPostExecute appends
        // the result, which is an empty string if the lookup or parse fails.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... vimeoId) {
                    String path = "";

                    String jsonText = VimeoApiConnector.retrieve(vimeoId[0]);
                    if (jsonText != null && !jsonText.equals("")) {
                        try {
                            path = JaltetixJsonWrapper.getVimeoPath(jsonText);
                        } catch (Exception e) {
                            LogUtils.e("#592358" + e.getMessage());
                        }
                    }

                    return path;
                }

                @Override
                protected void onPostExecute(String path) {
                    paths.add(path);
                }
            }.execute(url);

        } else {

            // Off the main thread the lookup runs inline, and an empty or failed result is not
            // added.
            String path = null;
            String jsonText = VimeoApiConnector.retrieve(url);
            if (!TextUtils.isEmpty(jsonText)) {
                try {
                    path = JaltetixJsonWrapper.getVimeoPath(jsonText);
                } catch (Exception e) {
                    LogUtils.e("#592359" + e.getMessage());
                }
            }

            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
    }

    public int getMagazineResTotalCount() {

        // Rebuilds every URL list, including any Vimeo lookups, on each call, and replaces the
        // stored high-priority and thumbnail lists as a side effect.
        loadMagazineResURLs();

        return mMagazineTotalResCount;
    }
}
