/*
 * Places zoom tiles as child views for the visible part of the current detail level. updateTiles
 * turns the scaled viewport into base units and adds an ImageView for each newly visible tile of
 * each page. It then drops tiles that are no longer listed. Each tile is keyed by its URL, so a
 * tile that stays visible keeps its view and bitmap. A level change clears everything, and the
 * next updateTiles rebuilds the tiles.
 */
package com.jaltetix.qozix.tileview.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.tileview.detail.DetailLevel;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The zoom layer: the tiles of the current detail level that meet the viewport, each at its place
 * in base (scale 1) units. A spread has two pages side by side, each with its own tile pattern.
 * Tile URLs are those the download service stores, so stored tiles come from the disk cache.
 */
public class TileManager extends ScalingLayout implements DetailLevelEventListener {

    private DetailManager detailManager;
    /**
     * Tile URL to view. The same pattern, row and column always give the same key, so repeated
     * updates do not recreate tiles.
     */
    private HashMap<String, ImageView> tiles = new HashMap<>();

    public TileManager(Context context, DetailManager detailManager) {
        super(context);
        this.detailManager = detailManager;
        // From here on, level changes clear this layer and scale changes rescale it.
        detailManager.addDetailLevelEventListener(this);
    }

    public void updateTiles() {
        DetailLevel detailLevel = detailManager.getCurrentDetailLevel();
        double scale = detailManager.getScale();
        // Zero tile sizes would divide by zero when columns and rows are computed, and a zero
        // scale would divide by zero when the viewport is converted.
        if (detailLevel == null || detailLevel.getTileWidth() <= 0 || detailLevel.getTileHeight() <= 0 || scale <= 0) {
            return;
        }
        Rect viewport = detailManager.getViewport();
        // Floor on the leading edges and ceil on the trailing edges keep partly visible base
        // pixels. For example, a viewport from 150 to 901 at scale 1.5 becomes 100 to 601.
        Rect area = new Rect((int) Math.floor(viewport.left / scale), (int) Math.floor(viewport.top / scale),
                (int) Math.ceil(viewport.right / scale), (int) Math.ceil(viewport.bottom / scale));
        HashSet<String> visibleTiles = new HashSet<>();
        if (detailLevel.getBlockPattern2() != null) {
            // Integer division. Width 1001 gives two 500-wide pages, and the second starts at x
            // 500.
            int pageWidth = detailManager.getWidth() / 2;
            addPageTiles(detailLevel, detailLevel.getBlockPattern1(), 0, pageWidth, area, visibleTiles);
            addPageTiles(detailLevel, detailLevel.getBlockPattern2(), pageWidth, pageWidth, area, visibleTiles);
        } else {
            addPageTiles(detailLevel, detailLevel.getBlockPattern1(), 0, detailManager.getWidth(), area, visibleTiles);
        }
        // Stale tiles are pruned only after both pages are collected, so a tile listed by either
        // page survives.
        Iterator<Map.Entry<String, ImageView>> iterator = tiles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ImageView> tile = iterator.next();
            if (!visibleTiles.contains(tile.getKey())) {
                removeView(tile.getValue());
                iterator.remove();
            }
        }
    }

    private void addPageTiles(DetailLevel detailLevel, String pattern, int offsetX, int pageWidth, Rect area,
                              HashSet<String> visibleTiles) {
        int pageHeight = detailManager.getHeight();
        // The page is skipped when it has no pattern or the area misses it horizontally or
        // vertically.
        if (pattern == null || area.right <= offsetX || area.left >= offsetX + pageWidth
                || area.bottom <= 0 || area.top >= pageHeight) {
            return;
        }
        int tileWidth = detailLevel.getTileWidth();
        int tileHeight = detailLevel.getTileHeight();
        // For example, tileWidth 256, offsetX 500 and area 600..1100 give columns (100/256=0) to
        // ((min(500,600)-1)/256=1).
        int firstColumn = Math.max(0, area.left - offsetX) / tileWidth;
        // The -1 makes the right edge exclusive. Right 256 gives column 0 only.
        int lastColumn = (Math.min(pageWidth, area.right - offsetX) - 1) / tileWidth;
        int firstRow = Math.max(0, area.top) / tileHeight;
        int lastRow = (Math.min(pageHeight, area.bottom) - 1) / tileHeight;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                String url = detailLevel.getTileUrl(pattern, row, column);
                visibleTiles.add(url);
                if (!tiles.containsKey(url)) {
                    int x = column * tileWidth;
                    int y = row * tileHeight;
                    ImageView tile = new ImageView(getContext());
                    tile.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Edge tiles are cut to what remains of the page. For example, pageWidth 500
                    // with column 1 gives width min(256, 244) = 244, and FIT_XY stretches the
                    // bitmap to fill it.
                    tile.setLayoutParams(new FixedLayout.LayoutParams(Math.min(tileWidth, pageWidth - x),
                            Math.min(tileHeight, pageHeight - y), offsetX + x, y));
                    addView(tile);
                    tiles.put(url, tile);
                    // The load is asynchronous; the view stays empty until the bitmap arrives.
                    loadTile(new GlideImage(url, detailLevel.getMagazineId()), tile);
                }
            }
        }
    }

    private void loadTile(GlideImage glideImage, ImageView tile) {
        Glide.with(JaltetixApplication.getContext(), 1).load(glideImage).asBitmap()
                .into(new ViewTarget<ImageView, Bitmap>(tile) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The target is bound to this tile's view, so the bitmap lands on the view
                        // it was requested for.
                        view.setImageBitmap(resource);
                    }
                });
    }

    public void clear() {
        // Removing nothing would still ask for a layout, whose pass posts the next clear.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Cleared even when there were no children, so the next updateTiles creates every visible
        // tile afresh.
        tiles.clear();
    }

    @Override
    public void onDetailLevelChanged() {
        // The new level's tiles have other URLs, so every old view is dropped; nothing is shown
        // again until updateTiles runs.
        clear();
    }

    @Override
    public void onDetailScaleChanged(double scale) {
        // Passes the scale on to ScalingLayout; tiles keep their layout params in base units.
        setScale(scale);
    }
}
