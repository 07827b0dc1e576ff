/*
 * Runs one or more timed image slideshows on a scaling page layer, one for each gallery entry that
 * has images, and keeps them scaled with the page's detail level. setParams creates a Timer, an
 * image view and a caption image view for each entry, then starts displayGallery. Each tick hops
 * to the main thread and either shows a bitmap already prepared for the current index or asks
 * Glide to load that URL. Loaded bitmaps go through drawBitmap, which fits them into the hotspot
 * mask area by the entry's mode, builds a placement matrix from the hotspot values and stores the
 * result on the image view, where later rounds reuse it. The current and previous index live on
 * each image view, while fields such as area, timer and captionView are shared and overwritten as
 * each entry is set up; removeGalleryView cancels every timer and drops the children.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.GalleryActiveData1;
import com.jaltetix.data.magazinedata.activedata.GalleryImageData;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.tileview.active.active2.data.CaptionBitmap;
import com.jaltetix.qozix.tileview.active.active2.data.ImageSize;
import com.jaltetix.qozix.tileview.active.active2.data.ModifiedBitmap;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers with the DetailManager at construction, so page zoom changes reach setScale and
 * rescale every slideshow it holds together.
 */
public class GalleryView extends ScalingLayout implements DetailLevelEventListener {

    /**
     * Modes are compared case-insensitively in drawBitmap, and any value other than center, bottom
     * or stretch takes the final cropping branch.
     */
    private final String GALLERY_MODE_CENTER = "center";
    private final String GALLERY_MODE_BOTTOM = "bottom";
    private final String GALLERY_MODE_STRETCH = "stretch";
    private final String GALLERY_MODE_CROP = "crop";

    private Context context;
    /**
     * Copied from the image view on every tick, and also read by displayCaption.
     */
    private int galleryImageIndex;
    private int galleryPreviousImageIndex;
    private String galleryMode;
    /**
     * Seconds per slide, parsed from the entry's string, so "2.5" becomes a delay of 2500 ms.
     */
    private float time;
    private int delay;
    private int pageScaledWidth;
    private int pageScaledHeight;
    /**
     * Page-space rectangle where the current bitmap is placed; reset for each entry and rewritten
     * by every drawBitmap call before the matrix is built.
     */
    private Rect area;

    private ArrayList<String> mImageUrls;
    private Timer timer;
    /**
     * Holds every timer created so far, so removeGalleryView can cancel them all, not just the one
     * in timer.
     */
    private ArrayList<Timer> timers = new ArrayList<>();
    private int i;

    private DetailManager dm;
    private GalleryCaptionView captionView;

    private GalleryActiveData1 galleryActiveData;
    /**
     * One size per gallery entry, holding the dimensions of the most recently prepared bitmap;
     * each later load for the same entry replaces it.
     */
    private HashMap<ActiveDataParent, ImageSize> galleryActiveDataInfos = new HashMap<>();

    public GalleryView(Context context, DetailManager dm) {
        super(context);
        this.context = context;
        this.dm = dm;
        dm.addDetailLevelEventListener(this);
    }


    /**
     * getTime must parse as a float, or the NumberFormatException escapes to the caller. An entry
     * with a null or empty image list gets a timer but no views and no schedule. Each call adds
     * views and timers on top of any from earlier calls.
     */
    public void setParams(List<GalleryActiveData1> glActiveDataList) {

        for (int i = 0, iSize = glActiveDataList.size(); i < iSize; i++) {
            final GalleryActiveData1 galleryActiveData = glActiveDataList.get(i);

            // Stored in the field before displayGallery is called, because displayGallery
            // schedules on the field, which at that moment is this entry's timer.
            timer = new Timer();
            timers.add(timer);
            area = new Rect(0, 0, 0, 0);

            mImageUrls = new ArrayList<String>();

            galleryMode = galleryActiveData.getMode();
            time = Float.parseFloat(galleryActiveData.getTime());

            ArrayList<GalleryImageData> galleryImageData = galleryActiveData.getGalleryImageData();

            if (galleryImageData != null && galleryImageData.size() > 0) {
                for (int j = 0; j < galleryImageData.size(); j++) {

                    mImageUrls.add(galleryImageData.get(j).getActiveDataUrl().getPath());
                }

                // Timer.scheduleAtFixedRate rejects a period that is not positive, so time must be
                // at least 0.001 seconds, or the cast leaves zero and setParams throws
                // IllegalArgumentException.
                delay = (int) (time * 1000f);
                final Matrix matrix = new Matrix();

                final GalleryImageView galleryView = new GalleryImageView(JaltetixApplication.getContext());
                // Both views cover the whole page size from the DetailManager; placement inside it
                // comes only from the image matrix.
                pageScaledWidth = dm.getWidth();
                pageScaledHeight = dm.getHeight();
                galleryView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth, pageScaledHeight));
                galleryView.setScaleType(ImageView.ScaleType.MATRIX);

                final CaptionImageView captionImageView = new CaptionImageView(JaltetixApplication.getContext());
                captionImageView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth, pageScaledHeight));
                captionImageView.setScaleType(ImageView.ScaleType.MATRIX);

                // Replaced for each entry and not added as a child here; displayCaption and the
                // Glide callbacks read whichever instance was assigned last.
                captionView = new GalleryCaptionView(JaltetixApplication.getContext());
                captionView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth, pageScaledHeight));

                // The first tick fires at once on the timer thread but only posts to the main
                // looper. When setParams runs on the main thread, that work can only run after
                // setParams returns, so the views are already attached by then.
                displayGallery(galleryView, captionView, captionImageView, mImageUrls, matrix, galleryActiveData);

                // gallery image and its caption overlay
                this.addView(galleryView);
                // Added after the image view so the caption draws above it.
                this.addView(captionImageView);
            }
        }
    }

    /**
     * Schedules a fixed-rate task with no initial delay and a period of delay ms. The timer thread
     * posts each tick to the main looper because the work touches views. Assuming each load
     * finishes within a tick, three URLs are first loaded one by one through Glide; when the index
     * reaches 3 it resets to 0, and later ticks show cached bitmaps 0, 1 and 2 in turn.
     */
    private void displayGallery(final GalleryImageView galleryView, final GalleryCaptionView captionView, final CaptionImageView captionImageView, final ArrayList<String> mImageUrls, final Matrix matrix, final GalleryActiveData1 galleryActiveData) {
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        galleryImageIndex = galleryView.getGalleryImageIndex();
                        galleryPreviousImageIndex = galleryView.getGalleryPreviousImageIndex();

                        Log.i("test-gallery", "step0 " + galleryImageIndex + " " + galleryPreviousImageIndex + " " + mImageUrls.size());
                        // The index-zero test lets a tick go ahead right after a wrap, when index
                        // and previous index were both set to 0.
                        if (galleryImageIndex == 0 || galleryImageIndex != galleryPreviousImageIndex) {

                            // Wrapping sets both indices to 0, so the cached-bitmap path below
                            // runs for slide 0.
                            if (galleryImageIndex >= mImageUrls.size()) {
                                galleryImageIndex = 0;
                                galleryView.setGalleryImageIndex(galleryImageIndex);
                                galleryView.setGalleryPreviousImageIndex(galleryImageIndex);
                            }
                            Log.i("test-gallery", "step12 " + galleryView.getModifiedBitmaps() + " " + (galleryImageIndex < galleryView.getModifiedBitmaps().size()));
                            if (galleryView.getModifiedBitmaps() != null && galleryImageIndex < galleryView.getModifiedBitmaps().size()) {
                                Log.i("test-gallery", "step2 " + galleryImageIndex + " " + galleryPreviousImageIndex + " " + mImageUrls.size());
                                // List positions follow the order in which drawBitmap appended
                                // results, not URL order.
                                Bitmap bmp = galleryView.getModifiedBitmaps().get(galleryImageIndex).getBitmap();

                                if (bmp != null && !bmp.isRecycled()) {
                                    galleryView.setImageBitmap(bmp);
                                    galleryView.setImageMatrix(galleryView.getModifiedBitmaps().get(galleryImageIndex).getMatrix());

                                }
                                int currentImageIndex = galleryView.getGalleryImageIndex();
                                galleryView.setGalleryPreviousImageIndex(currentImageIndex);

                                if (captionImageView.getCaptionBitmaps() != null && galleryImageIndex < captionImageView.getCaptionBitmaps().size()) {
                                    Bitmap bmp2 = captionImageView.getCaptionBitmaps().get(galleryImageIndex).getBitmap();
                                    if (bmp2 != null && !bmp2.isRecycled()) {
                                        captionImageView.setImageBitmap(bmp2);
                                        // Uses the photo's matrix so the caption overlay lines up
                                        // exactly with the image beneath it.
                                        captionImageView.setImageMatrix(galleryView.getModifiedBitmaps().get(galleryImageIndex).getMatrix());
                                    }
                                }

                                // Advancing past the previous index makes the next tick pass the
                                // test above.
                                galleryView.setGalleryImageIndex(currentImageIndex + 1);

                            } else {
                                Log.i("test-gallery", "step1 " + galleryImageIndex + " " + galleryPreviousImageIndex + " " + mImageUrls.size());


                                //Glide
                                GlideImage image = new GlideImage(mImageUrls.get(galleryImageIndex), galleryActiveData, dm.getCurrentDetailLevel().getMagazineId());
                                gDisplayImage(image, galleryView, galleryImageIndex, captionImageView, galleryActiveData);
                            }
                        }
                    }
                });
            }
        }, 0L, delay);
    }

    /**
     * Returns the field itself, so callers see sizes added by later loads.
     */
    public HashMap<ActiveDataParent, ImageSize> getActiveDataInfoMaps() {
        return galleryActiveDataInfos;
    }

    /**
     * Glide decodes the URL as a bitmap into a ViewTarget on the image view. The callback halves
     * both dimensions with integer division, so a 1601x1200 image becomes 800x600, before passing
     * it to drawBitmap with the slide index captured at request time.
     */
    private void gDisplayImage(GlideImage image, final GalleryImageView galleryView, final int galleryImageIndex, final CaptionImageView captionImageView, final GalleryActiveData1 galleryActiveData) {

        ViewTarget<GalleryImageView, Bitmap> customView = new ViewTarget<GalleryImageView, Bitmap>(galleryView) {
            @Override
            public void onResourceReady(Bitmap loadedBmp, GlideAnimation anim) {
                GalleryImageView galleryView = this.view;
                Bitmap loadedBitmap = Bitmap.createScaledBitmap(loadedBmp, loadedBmp.getWidth() / 2, loadedBmp.getHeight() / 2, false);
                drawBitmap(galleryImageIndex, galleryView, captionView, captionImageView, galleryActiveData, loadedBitmap);
            }
        };

        // skipMemoryCache(false) keeps Glide's memory cache in use for repeat loads of the same
        // image.
        Glide.with(JaltetixApplication.getContext(), 1).load(image).asBitmap().skipMemoryCache(false).into(customView);

    }

    /**
     * Any exception is caught and only logged. If it is thrown before the index is advanced, the
     * view's indices stay as they were and a later tick requests the same slide again.
     */
    protected void drawBitmap(int index, final GalleryImageView galleryView, final GalleryCaptionView captionView, final CaptionImageView captionImageView, GalleryActiveData1 galleryActiveData, Bitmap loadedBmp) {
        try {
            ActiveLayer2 activeLayer = new ActiveLayer2(galleryActiveData, dm);
            Bitmap cropedBitmap;
            String galleryMode = galleryActiveData.getMode();

            Matrix matrix = new Matrix();
            // Mask arrays are read as left, top, right, bottom. The initial coordinates set the
            // bitmap size in pixels, and the scale-1.0 ones set the on-page container; the two are
            // related through scaleX and scaleY.
            float[] initialGalleryMaskCoordinates = activeLayer.loadHotSpotMaskCoordinates();

            float[] hotspotMatrixValues = activeLayer.getHotSpotMatrixValues(1.0);
            float[] galleryMaskCoordinates = activeLayer.getHotSpotMaskCoordinates(1.0);

            activeLayer.calculateArea(galleryMaskCoordinates, hotspotMatrixValues);

            area.left = (int) galleryMaskCoordinates[0];
            area.top = (int) galleryMaskCoordinates[1];
            area.right = (int) galleryMaskCoordinates[2];
            area.bottom = (int) galleryMaskCoordinates[3];

            int galleryContainerWidth = area.right - area.left;
            int galleryContainerHeight = area.bottom - area.top;

            int initialGalleryContainerWidth = (int) (initialGalleryMaskCoordinates[2] - initialGalleryMaskCoordinates[0]);
            int initialGalleryContainerHeight = (int) (initialGalleryMaskCoordinates[3] - initialGalleryMaskCoordinates[1]);

            // Compares the image's aspect to the container's: an 800x600 bitmap in a 400x400
            // container gives 2.0 / 1.5 ≈ 1.33, so it is relatively wider. A value under 1 means
            // relatively taller.
            double imageAndContainerResolutionRation = ((double) loadedBmp.getWidth() / (double) galleryContainerWidth / ((double) loadedBmp.getHeight() / (double) galleryContainerHeight));

            float scaleX;
            float scaleY;

            int scaledImageWidth;
            int scaledImageHeight;

            int croppedImageX;
            int croppedImageY;

            // Center fits the whole image. A tall image is scaled to the initial height and
            // shifted right by half the spare width; a 300x600 bitmap in a 400x400 container
            // becomes 200x400, and area.left moves by 100.
            if (galleryMode.equalsIgnoreCase(GALLERY_MODE_CENTER)) {
                if (imageAndContainerResolutionRation < 1) {
                    scaledImageHeight = (int) Math.round((loadedBmp.getHeight()) * ((double) initialGalleryContainerHeight / (double) loadedBmp.getHeight()));
                    scaledImageWidth = (int) ((loadedBmp.getWidth()) * ((double) initialGalleryContainerHeight / (double) loadedBmp.getHeight()));
                    croppedImageX = 0;
                    croppedImageY = 0;
                    int xPos = galleryContainerWidth - scaledImageWidth;
                    area.left = area.left + xPos / 2;

                    Bitmap wholeLoadedBmp = Bitmap.createScaledBitmap(loadedBmp, scaledImageWidth, scaledImageHeight, false);
                    cropedBitmap = Bitmap.createBitmap(wholeLoadedBmp, croppedImageX, croppedImageY, scaledImageWidth, initialGalleryContainerHeight);

                    // The crop keeps the full scaled width, so scaleX works out to 1, while scaleY
                    // maps the initial height onto the current container height.
                    scaleX = ((float) scaledImageWidth / (float) cropedBitmap.getWidth());
                    scaleY = ((float) galleryContainerHeight / (float) cropedBitmap.getHeight());
                } else {
                    // A wide image is scaled to the initial width and moved down by half the spare
                    // height, centering it vertically.
                    scaledImageHeight = (int) ((loadedBmp.getHeight()) * ((double) initialGalleryContainerWidth / (double) loadedBmp.getWidth()));
                    scaledImageWidth = (int) Math.round((loadedBmp.getWidth()) * ((double) initialGalleryContainerWidth / (double) loadedBmp.getWidth()));
                    croppedImageX = 0;
                    croppedImageY = 0;
                    int yPos = galleryContainerHeight - scaledImageHeight;
                    area.top = area.top + yPos / 2;

                    Bitmap wholeLoadedBmp = Bitmap.createScaledBitmap(loadedBmp, scaledImageWidth, scaledImageHeight, false);
                    cropedBitmap = Bitmap.createBitmap(wholeLoadedBmp, croppedImageX, croppedImageY, initialGalleryContainerWidth, scaledImageHeight);

                    scaleX = ((float) galleryContainerWidth / (float) cropedBitmap.getWidth());
                    scaleY = ((float) scaledImageHeight / (float) cropedBitmap.getHeight());
                }
            } else if (galleryMode.equalsIgnoreCase(GALLERY_MODE_BOTTOM)) {
                if (imageAndContainerResolutionRation < 1) {
                    scaledImageHeight = initialGalleryContainerHeight;
                    scaledImageWidth = (int) ((loadedBmp.getWidth()) * ((double) initialGalleryContainerHeight / (double) loadedBmp.getHeight()));
                    int xPos = galleryContainerWidth - scaledImageWidth;
                    area.left = area.left + xPos / 2;
                } else {
                    scaledImageWidth = initialGalleryContainerWidth;
                    scaledImageHeight = (int) ((loadedBmp.getHeight()) * ((double) initialGalleryContainerWidth / (double) loadedBmp.getWidth()));
                    int yPos = galleryContainerHeight - scaledImageHeight;
                    area.top = area.top + yPos;
                }

                Bitmap wholeLoadedBmp = Bitmap.createScaledBitmap(loadedBmp, scaledImageWidth, scaledImageHeight, false);
                // The copy yields a mutable bitmap. Since it matches the scaled size, both scales
                // below come out as 1.
                cropedBitmap = wholeLoadedBmp.copy(wholeLoadedBmp.getConfig(), true);

                scaleX = ((float) scaledImageWidth / (float) cropedBitmap.getWidth());
                scaleY = ((float) scaledImageHeight / (float) cropedBitmap.getHeight());
            } else if (galleryMode.equalsIgnoreCase(GALLERY_MODE_STRETCH)) {
                // Stretch ignores the aspect ratio: it scales with filtering to the initial
                // container, then maps that onto the current container through scaleX and scaleY.
                Bitmap wholeLoadedBmp = Bitmap.createScaledBitmap(loadedBmp, initialGalleryContainerWidth, initialGalleryContainerHeight, true);
                cropedBitmap = wholeLoadedBmp.copy(wholeLoadedBmp.getConfig(), true);
                scaleX = ((float) galleryContainerWidth / (float) cropedBitmap.getWidth());
                scaleY = ((float) galleryContainerHeight / (float) cropedBitmap.getHeight());
            } else {
                // Crop fills the container and trims the overflow equally from both sides. For a
                // 400x300 container and a 1000x500 bitmap (ratio 1.5), the bitmap is scaled to
                // 600x300 and a 400x300 window is cut from x = 100.
                if (imageAndContainerResolutionRation < 1) {
                    scaledImageWidth = initialGalleryContainerWidth;
                    scaledImageHeight = (int) Math.round((loadedBmp.getHeight()) * ((double) initialGalleryContainerWidth / (double) loadedBmp.getWidth()));
                    croppedImageX = 0;
                    croppedImageY = (scaledImageHeight - initialGalleryContainerHeight) / 2;
                } else {
                    scaledImageHeight = initialGalleryContainerHeight;
                    scaledImageWidth = (int) Math.round((loadedBmp.getWidth()) * ((double) initialGalleryContainerHeight / (double) loadedBmp.getHeight()));
                    croppedImageX = (scaledImageWidth - initialGalleryContainerWidth) / 2;
                    croppedImageY = 0;
                }
                Bitmap wholeLoadedBmp = Bitmap.createScaledBitmap(loadedBmp, scaledImageWidth, scaledImageHeight, false);
                cropedBitmap = Bitmap.createBitmap(wholeLoadedBmp, croppedImageX, croppedImageY, initialGalleryContainerWidth, initialGalleryContainerHeight);
                scaleX = ((float) galleryContainerWidth / (float) cropedBitmap.getWidth());
                scaleY = ((float) galleryContainerHeight / (float) cropedBitmap.getHeight());
            }

            // reorder the hotspot values into Android's matrix layout
            float[] matrixVal = new float[9];

            // Matrix.setValues expects row-major scaleX, skewX, transX, skewY, scaleY, transY,
            // then the perspective row. Hotspot values 0, 3 and 4 fill the first row, and 2, 1 and
            // 5 fill the second.
            matrixVal[0] = hotspotMatrixValues[0];
            matrixVal[1] = hotspotMatrixValues[3];
            matrixVal[2] = hotspotMatrixValues[4];

            matrixVal[3] = hotspotMatrixValues[2];
            matrixVal[4] = hotspotMatrixValues[1];
            matrixVal[5] = hotspotMatrixValues[5];

            // A last row of 0, 0, 1 keeps the matrix affine.
            matrixVal[6] = 0;
            matrixVal[7] = 0;
            matrixVal[8] = 1;

            matrix.setValues(matrixVal);
            // Pre-operations apply to bitmap points before the hotspot transform, so each pixel is
            // scaled first, then moved to the area's top-left corner, and only then placed by the
            // hotspot matrix.
            matrix.preTranslate(area.left, area.top);
            matrix.preScale(scaleX, scaleY);


            galleryView.setImageBitmap(cropedBitmap);
            galleryView.setImageMatrix(matrix);
            // Advances the view's own counter, not the index argument, so cached results are
            // numbered by arrival order.
            galleryView.setGalleryPreviousImageIndex(galleryView.getGalleryImageIndex());
            galleryView.setGalleryImageIndex(galleryView.getGalleryImageIndex() + 1);

            ModifiedBitmap mBitmap = new ModifiedBitmap(cropedBitmap, matrix);
            // Appended to the list that the tick loop reads by position once all slides have been
            // seen.
            galleryView.addModifiedBitmap(mBitmap);

            ImageSize galleryActiveDataImageInfo = new ImageSize(cropedBitmap.getWidth(), cropedBitmap.getHeight());
            galleryActiveDataInfos.put(galleryActiveData, galleryActiveDataImageInfo);

            // An index beyond the image data list throws here, and the catch below absorbs it.
            String title = galleryActiveData.getGalleryImageData().get(index).getTitle();
            String description = galleryActiveData.getGalleryImageData().get(index).getDescription();

            captionImageView.setTitle(title);
            captionImageView.setDescription(description);
            captionImageView.setImageMatrix(matrix);

            int containerWidth = (int) (initialGalleryMaskCoordinates[2] - initialGalleryMaskCoordinates[0]);
            int containerHeight = (int) (initialGalleryMaskCoordinates[3] - initialGalleryMaskCoordinates[1]);

            int imageWidth = (int) (galleryMaskCoordinates[2] - galleryMaskCoordinates[0]);
            int imageHeight = (int) (galleryMaskCoordinates[3] - galleryMaskCoordinates[1]);

            // The caption view gets both container sizes and the vertical scale before drawCaption
            // renders text for the current slide.
            captionImageView.setInitialContainerSize(containerWidth, containerHeight);
            captionImageView.setContainerWidth(imageWidth);
            captionImageView.setContainerHeight(imageHeight);
            captionImageView.setSY(scaleY);
            captionImageView.drawCaption();

        } catch (Exception e) {
            android.util.Log.i("HotSpotLayer Exception", e.toString());
        }
    }


    /**
     * Takes the caption from the last-ticked galleryImageIndex and the last-assigned captionView,
     * placing it with the matrix's translation and skew entries.
     */
    public void displayCaption(Matrix matrix, GalleryActiveData1 galleryActiveData) {

        float[] m = new float[9];
        matrix.getValues(m);

        String title = galleryActiveData.getGalleryImageData().get(galleryImageIndex).getTitle();
        String description = galleryActiveData.getGalleryImageData().get(galleryImageIndex).getDescription();

        captionView.setTitle(title);
        captionView.setDescription(description);

        captionView.setTranslation(m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]);
        captionView.setSkew(m[Matrix.MSKEW_X], m[Matrix.MSKEW_Y]);
    }

    /**
     * Doubles from 2 while both container sides divided by the factor still reach the bitmap's
     * sides. For a 1000x800 container and a 200x150 bitmap: 2 passes (500, 400), 4 passes (250,
     * 200), 8 fails, so it returns 8.
     */
    private int getGalleryScaleSize(int galleryContainerWidth, int galleryContainerHeight, int loadedBmpWidth, int loadedBmpHeight) {
        int inSampleSize = 2;
        while ((galleryContainerHeight / inSampleSize) >= loadedBmpHeight && (galleryContainerWidth / inSampleSize) >= loadedBmpWidth) {
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    /**
     * This cancels every timer created by setParams. A tick already posted to the main
     * looper may still run after cancel.
     */
    public void removeGalleryView() {
        // Cancelling stops future runs of each timer.
        for (Timer t : timers) {
            t.cancel();
        }
        // Cleared so a later setParams starts from an empty list; the detail listener registered
        // in the constructor stays in place.
        timers.clear();
        removeAllViews();
    }

    @Override
    public void onDetailLevelChanged() {

    }

    @Override
    public void onDetailScaleChanged(double detailScale) {
        // ScalingLayout applies the new scale to every child, so all slideshows and caption views
        // resize together.
        setScale(detailScale);
    }
}
