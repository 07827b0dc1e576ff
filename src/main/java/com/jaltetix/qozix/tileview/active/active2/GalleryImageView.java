package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.jaltetix.qozix.tileview.active.active2.data.ModifiedBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of a gallery in turn. Keeps the prepared frames in the order they were added
 * and the index of the current and previous image.
 */
public class GalleryImageView extends ImageView {

    private int galleryImageIndex;
    private int galleryPreviousImageIndex;
    private ArrayList<ModifiedBitmap> modifiedBitmaps = new ArrayList<>();

    public GalleryImageView(Context context) {
        super(context);
    }

    public int getGalleryImageIndex() {
        return galleryImageIndex;
    }

    public void setGalleryImageIndex(int galleryImageIndex) {
        this.galleryImageIndex = galleryImageIndex;
    }

    public int getGalleryPreviousImageIndex() {
        return galleryPreviousImageIndex;
    }

    public void setGalleryPreviousImageIndex(int galleryPreviousImageIndex) {
        this.galleryPreviousImageIndex = galleryPreviousImageIndex;
    }

    public List<ModifiedBitmap> getModifiedBitmaps() {
        return modifiedBitmaps;
    }

    public void addModifiedBitmap(ModifiedBitmap modifiedBitmap) {
        modifiedBitmaps.add(modifiedBitmap);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The frames are recycled but stay in the list, as in CaptionImageView.
        setImageDrawable(null);
        for (ModifiedBitmap modifiedBitmap : modifiedBitmaps) {
            Bitmap bitmap = modifiedBitmap.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        super.onDetachedFromWindow();
    }
}
