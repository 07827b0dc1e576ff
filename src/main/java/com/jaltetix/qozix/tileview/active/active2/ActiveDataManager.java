/*
 * Drives the interactive overlays on a tile view. The constructor creates rect, video, oval,
 * gallery and sound overlays and adds them to the tile view. drawActiveDatas sorts items by type
 * once and hands each group to its overlay, then animates rect hot spots that moved into view.
 * onScrollComplete repeats that highlight only when the viewport changed. processHit maps a tap to
 * the item whose scaled area contains it and tells the listener. The DetailManager shared with the
 * overlays supplies viewport and scale, and previousViewPort carries state from one highlight pass
 * to the next.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData1;
import com.jaltetix.data.magazinedata.activedata.HotSpotActiveData;
import com.jaltetix.data.magazinedata.activedata.SoundCloudData;
import com.jaltetix.data.magazinedata.activedata.SoundData;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.qozix.tileview.TileView;
import com.jaltetix.qozix.tileview.active.ActiveEventListener;
import com.jaltetix.qozix.tileview.active.active2.data.ImageSize;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveDataManager {

    /**
     * Rebuilt from rectActiveView at the start of every highlight pass; maps each hot spot image
     * view to its item.
     */
    private HashMap<ImageView, ActiveDataParent> hotSpotHighlightInfos = new HashMap<>();

    /**
     * Filled with putAll on each tap and never cleared here, so entries from earlier taps remain.
     */
    private HashMap<ImageSize, ActiveDataParent> activeDataInfoMaps = new HashMap<>();

    /**
     * Viewport recorded by the last highlight pass; the zero rect set on distribution makes the
     * next pass measure against an empty area.
     */
    private Rect previousViewPort = new Rect(0, 0, 0, 0);

    private DetailManager dm;

    private ArrayList<ActiveEventListener> listeners = new ArrayList<>();

    private RectActiveView rectActiveView;

    private VideoActiveView videoActiveView;

    private OvalActiveView ovalActiveView;

    private GalleryView galleryActiveView;

    private SoundManager mSoundManager;

    /**
     * Stays true until the first non-empty list is distributed; later calls skip sorting and only
     * highlight.
     */
    private boolean isNewElement = true;

    /**
     * Overlays are added in this order, so under Android's default child drawing the sound manager
     * is drawn above the rest.
     */
    public ActiveDataManager(TileView tileView, Context context, DetailManager detailManager) {
        this.dm = detailManager;
        this.rectActiveView = new RectActiveView(context, detailManager);
        tileView.addView(rectActiveView);
        this.videoActiveView = new VideoActiveView(context, detailManager);
        tileView.addView(videoActiveView);
        this.ovalActiveView = new OvalActiveView(context, detailManager);
        tileView.addView(ovalActiveView);
        this.galleryActiveView = new GalleryView(context, detailManager);
        tileView.addView(galleryActiveView);
        this.mSoundManager = new SoundManager(context, detailManager);
        tileView.addView(mSoundManager);
    }

    /**
     * A null or empty list does nothing, and isFreeScrollMod reaches the sound manager only on the
     * first distributing call.
     */
    public void drawActiveDatas(List<ActiveDataParent> activeDatas, boolean isFreeScrollMod) {
        if (activeDatas != null && !activeDatas.isEmpty()) {

            if (isNewElement) {
                isNewElement = false;
                List<HotSpotActiveData> rectViewItems = new ArrayList<>();
                List<HotSpotActiveData> ovalViewItems = new ArrayList<>();
                List<VideoActiveData> vimeoActiveList = new ArrayList<>();
                List<GalleryActiveData1> galleryItems = new ArrayList<>();
                List<ActiveDataParent> soundPlayItems = new ArrayList<>();
                for (ActiveDataParent activeData : activeDatas) {
                    if (activeData instanceof HotSpotActiveData) {
                        // Only the shape "oval" goes to the oval overlay; every other shape goes
                        // to the rect overlay.
                        if (((HotSpotActiveData) activeData).getShape().equals("oval")) {
                            ovalViewItems.add((HotSpotActiveData) activeData);
                        } else {
                            rectViewItems.add((HotSpotActiveData) activeData);
                        }
                    } else if (activeData instanceof VideoActiveData) {
                        vimeoActiveList.add((VideoActiveData)activeData);
                    } else if (activeData instanceof GalleryActiveData1) {
                        galleryItems.add((GalleryActiveData1)activeData);
                    } else if (activeData instanceof SoundCloudData | activeData instanceof SoundData) {
                        soundPlayItems.add(activeData);
                    }
                }
                ovalActiveView.setParams(ovalViewItems);
                videoActiveView.setParams(vimeoActiveList);
                galleryActiveView.setParams(galleryItems);
                mSoundManager.setItems(soundPlayItems, isFreeScrollMod);
                rectActiveView.setParams(rectViewItems);
                previousViewPort = new Rect(0, 0, 0, 0);
            }
            // Runs on every non-empty call, including the first, and ignores whether the viewport
            // moved.
            highLightHotSpotsFromPageSelected();
        }
    }

    public void onPause(boolean isOrientation) {
        mSoundManager.onPause(isOrientation);
    }

    public void onPageSelected(boolean isFreeScroll, int position) {
        mSoundManager.onPageSelected(isFreeScroll, position);
    }

    /**
     * Highlighting reads the viewport from the DetailManager, so p does not affect the result.
     */
    public void onScrollComplete(Point p) {
        highLightHotSpotsFromScroll();
    }

    private void highLightHotSpotsFromPageSelected() {
        hotSpotHighlightInfos.clear();
        hotSpotHighlightInfos.putAll(rectActiveView.getHotSpotHighlightInfos());
        Rect computedViewport = dm.getComputedViewport();
        highLightHotSpotsAction(computedViewport);
    }

    private void highLightHotSpotsFromScroll() {
        hotSpotHighlightInfos.clear();
        hotSpotHighlightInfos.putAll(rectActiveView.getHotSpotHighlightInfos());
        Rect computedViewport = dm.getComputedViewport();
        // An unchanged viewport skips the pass, so a repeated scroll end at the same spot does not
        // animate again.
        if (!checkViewPortEquality(computedViewport, previousViewPort)) {
            highLightHotSpotsAction(computedViewport);
        }
    }

    /**
     * Animates hot spots whose area overlaps the newly exposed strip by at least half their
     * height. For example, with the previous viewport at top 0 and bottom 1000 and the new one at
     * 500 and 1500, the strip is 1000 to 1500. A hot spot at 1200 to 1400 (h=100) passes b4–b6
     * because 1500−1200=300≥100. One at 1450 to 1650 fails every group because only 50 pixels are
     * inside.
     */
    private void highLightHotSpotsAction(Rect computedViewport) {
        Rect newViewportDifference = getNewViewPort(computedViewport, previousViewPort);
        for (Map.Entry<ImageView, ActiveDataParent> activeDataInfo : hotSpotHighlightInfos.entrySet()) {
            ActiveImageView imageView = (ActiveImageView) activeDataInfo.getKey();
            // Keys must be ActiveImageView instances holding a BitmapDrawable, or these casts
            // throw.
            Bitmap bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            ImageSize imageSize = new ImageSize(bmp.getWidth(), bmp.getHeight());
            RectF drawableArea = getDrawableArea(activeDataInfo.getValue(), imageSize);
            int h = (int) ((drawableArea.bottom - drawableArea.top) / 2f);
            // at least half of the hotspot entered the new viewport area from the top, bottom or across it
            boolean b1 = drawableArea.bottom <= newViewportDifference.bottom;
            boolean b2 = drawableArea.bottom >= newViewportDifference.top;
            boolean b3 = drawableArea.bottom - newViewportDifference.top >= h;
            boolean b4 = drawableArea.top <= newViewportDifference.bottom;
            boolean b5 = drawableArea.top >= newViewportDifference.top;
            boolean b6 = newViewportDifference.bottom - drawableArea.top >= h;

            boolean b7 = drawableArea.top <= newViewportDifference.top;
            boolean b8 = drawableArea.bottom >= newViewportDifference.bottom;
            boolean b9 = newViewportDifference.bottom - drawableArea.top >= h;

            if ((b1 && b2 && b3) || (b4 && b5 && b6) || (b7 && b8 && b9)) {
                rectActiveView.animateActiveLayer(imageView);
            }
            // The strip was computed before the loop, so updating inside it changes nothing for
            // later entries, but an empty map leaves previousViewPort unchanged.
            previousViewPort.set(computedViewport);
        }
    }

    /**
     * Nothing happens without a listener, and only the first item found for the point is reported.
     */
    public void processHit(Point p) {
        if (!listeners.isEmpty()) {
            ActiveDataParent hotSpotActiveData = getViewFromTap(p.x, p.y);
            if (hotSpotActiveData != null) {
                for (ActiveEventListener listener : listeners) {
                    listener.onActiveTap(hotSpotActiveData, p.x, p.y);
                }
            }
        }
    }

    /**
     * Rect and video items are searched; HashMap order is unspecified, so when areas overlap which
     * item is returned is not fixed.
     */
    private ActiveDataParent getViewFromTap(int x, int y) {
        activeDataInfoMaps.putAll(rectActiveView.getActiveDataInfoMaps());
        activeDataInfoMaps.putAll(videoActiveView.getActiveDataInfoMaps());
        for (Map.Entry<ImageSize, ActiveDataParent> hotSpotActiveDataInfo : activeDataInfoMaps.entrySet()) {
            ImageSize imageSize = hotSpotActiveDataInfo.getKey();
            RectF drawableArea = getDrawableArea(hotSpotActiveDataInfo.getValue(), imageSize);
            if (drawableArea.contains(x, y)) {
                return hotSpotActiveDataInfo.getValue();
            }
        }
        return null;
    }

    /**
     * A fresh ActiveLayer2 supplies the item's matrix, and the view scale is applied afterwards,
     * so offsets are scaled too. For example, a pure (10,20) translation with scale 2 maps a
     * 100×50 image to (20,40,220,140).
     */
    private RectF getDrawableArea(ActiveDataParent hotSpotData, ImageSize bmp) {
        ActiveLayer2 activeLayer = new ActiveLayer2(hotSpotData, dm);
        Matrix layerMatrix = activeLayer.loadMatrix(0, bmp.getWidth(), bmp.getHeight());
        layerMatrix.postScale((float) dm.getScale(), (float) dm.getScale());
        RectF drawableArea = new RectF(0, 0, bmp.getWidth(), bmp.getHeight());
        layerMatrix.mapRect(drawableArea);
        return drawableArea;
    }

    /**
     * Compares all four edges; the zero rect equals only another zero rect.
     */
    private boolean checkViewPortEquality(Rect newViewPort, Rect previousViewPort) {
        return (newViewPort.top == previousViewPort.top &&
                newViewPort.left == previousViewPort.left &&
                newViewPort.bottom == previousViewPort.bottom &&
                newViewPort.right == previousViewPort.right);
    }

    /**
     * The vertical strip is the band that just came into view. Scrolling down from (0,0,800,1000)
     * to (0,500,800,1500) gives top 1000 and bottom 1500. Scrolling back up gives top 0 and bottom
     * 500. An equal bottom yields the whole new viewport. highLightHotSpotsAction reads only top
     * and bottom.
     */
    private Rect getNewViewPort(Rect newViewPort, Rect previousViewPort) {
        Rect newViewportDifference = new Rect();
        newViewportDifference.right = newViewPort.right - previousViewPort.right;
        newViewportDifference.left = newViewPort.left - previousViewPort.left;
        if (newViewPort.bottom < previousViewPort.bottom) {
            newViewportDifference.top = newViewPort.top;
            newViewportDifference.bottom = previousViewPort.top;
        } else if (newViewPort.bottom > previousViewPort.bottom) {
            newViewportDifference.top = previousViewPort.bottom;
            newViewportDifference.bottom = newViewPort.bottom;
        } else {
            newViewportDifference.top = newViewPort.top;
            newViewportDifference.bottom = newViewPort.bottom;
        }
        // When right moved, left and right hold offsets rather than coordinates; when it did not,
        // they copy the new viewport.
        if (newViewPort.right < previousViewPort.right) {
            newViewportDifference.left = previousViewPort.left - newViewPort.left;
            newViewportDifference.right = previousViewPort.right - newViewPort.right;
        } else if (newViewPort.right > previousViewPort.right) {
            newViewportDifference.left = newViewPort.left - previousViewPort.left;
            newViewportDifference.right = newViewPort.right - previousViewPort.right;
        } else {
            newViewportDifference.right = newViewPort.right;
            newViewportDifference.left = newViewPort.left;
        }
        return newViewportDifference;
    }

    /**
     * Only the gallery overlay is removed; the other overlays and the stored maps are left in
     * place.
     */
    public void clear() {
        galleryActiveView.removeGalleryView();
    }

    /**
     * Replaces any earlier listener, so at most one receives taps.
     */
    public void addActiveDataEventListener(ActiveEventListener listener) {
        listeners.clear();
        listeners.add(listener);
    }
}
