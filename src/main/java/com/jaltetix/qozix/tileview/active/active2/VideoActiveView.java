/*
 * Turns a page's video items into thumbnail views. Each item gets an image view sized to the whole
 * page, plus a thumbnail URL and play icon chosen by its video type. A Glide load then stamps the
 * icon onto the thumbnail and positions it with a matrix from ActiveLayer2. Vimeo thumbnails need
 * a JSON lookup first, so their Glide load starts only after it. Each finished image records its
 * bitmap size against its data in a map callers can read, and the view rescales itself whenever
 * the detail manager reports a new scale.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.ActiveDataType;
import com.jaltetix.constants.Paths;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.ActiveDataUrl;
import com.jaltetix.data.magazinedata.activedata.CustomVideoActiveData;
import com.jaltetix.data.magazinedata.activedata.VideoActiveData;
import com.jaltetix.data.magazinedata.activedata.YoutubeActiveData;
import com.jaltetix.dataparser.JaltetixJsonWrapper;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.manager.apiconnectionmanager.VimeoApiConnector;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.os.AsyncTask;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParser;
import com.jaltetix.qozix.tileview.active.ActiveThumbnailPatternParserDefault;
import com.jaltetix.qozix.tileview.active.active2.data.ImageSize;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.HashMap;
import java.util.List;

public class VideoActiveView extends ScalingLayout implements DetailLevelEventListener {

    private int activeDataCount;
    private DetailManager dm;
    private HashMap<ImageSize, ActiveDataParent> videoActiveDataInfos = new HashMap<>();
    /**
     * Scratch value read by drawPlayIconToBitmap. Thumbnails finish loading after the loop in
     * setParams has moved on, so each view's icon is kept in playIconResByView and copied back
     * here just before drawing.
     */
    private int playIconRes;
    private HashMap<VideoImageView, Integer> playIconResByView = new HashMap<>();

    public VideoActiveView(Context context, DetailManager detailManager){
        super(context);
        dm = detailManager;
        detailManager.addDetailLevelEventListener(this);
    }

    /**
     * Every child gets the full page size as layout parameters and the MATRIX scale type, so its
     * placement comes only from the image matrix set when its thumbnail arrives. Custom video and
     * YouTube items use the path stored on their data as the thumbnail URL, while Vimeo items use
     * their link to fetch one.
     */
    public void setParams(List<VideoActiveData> activeDatas){
        activeDataCount = activeDatas.size();
        for(int i = 0; i < activeDataCount; i++){
           VideoActiveData activeData = activeDatas.get(i);
         VideoImageView videoActiveImageView = new VideoImageView(JaltetixApplication.getContext());
         int pageScaledWidth = dm.getWidth();
         int pageScaledHeight = dm.getHeight();
         videoActiveImageView.setLayoutParams(new FixedLayout.LayoutParams(pageScaledWidth, pageScaledHeight));
         videoActiveImageView.setActiveData(activeData);
         videoActiveImageView.setScaleType(ImageView.ScaleType.MATRIX);
            String url;
         ActiveThumbnailPatternParser activeThumbnailPatternParser = new ActiveThumbnailPatternParserDefault();
            // 10: custom video, 12: YouTube, 11: Vimeo
            if(activeData.getActiveDataType() == ActiveDataType.VIDEO) {
              ActiveDataUrl activeDataUrl = ((CustomVideoActiveData) activeData).getActiveDataUrl();
                activeDataUrl.getUID();
                url = ((CustomVideoActiveData) activeData).getPath();
                if(url!= null && !url.equals(""))  {
                    videoActiveImageView.setThumbnailUrl(url);
                    Log.i("video-url", " " + url);
                }
                playIconRes = R.drawable.vimeo_play_icon;
            } else if(activeData.getActiveDataType() == ActiveDataType.YOUTUBE)  {
                url = ((YoutubeActiveData) activeData).getPath();
                if(url!= null && !url.equals(""))  {
                    videoActiveImageView.setThumbnailUrl(url);
                    Log.i("video-url", " " + url);
                }
                playIconRes = R.drawable.youtube_play_icon;
            } else if(activeData.getActiveDataType() == ActiveDataType.VIMEO){
                url = activeData.getLink();
                activeThumbnailPatternParser.parse(Paths.BASE_PATH_VIMEO_THUMBNAIL, url);
                playIconRes = R.drawable.vimeo_play_icon;
                videoActiveImageView.setLink(url);
                if(url != null && !url.equals("")) {
                    loadVimeoJson(videoActiveImageView, activeData);
                }
            }
            // Stored per view here because playIconRes is overwritten on the next iteration.
            playIconResByView.put(videoActiveImageView, playIconRes);
            // Vimeo views are loaded from loadVimeoJson instead, since only that lookup sets their
            // thumbnail URL.
            if(activeData.getActiveDataType() != ActiveDataType.VIMEO){
             gDisplayImage(new GlideImage(videoActiveImageView.getThumbnailUrl(), activeData, dm.getCurrentDetailLevel().getMagazineId()), videoActiveImageView);
            }
         addView(videoActiveImageView);
        }
    }

    /**
     * Returns the map itself; entries are added as each thumbnail finishes loading.
     */
    public HashMap<ImageSize, ActiveDataParent> getActiveDataInfoMaps(){
        return videoActiveDataInfos;
    }

    @Override
    public void onDetailLevelChanged() {

    }

    /**
     * Passes the new detail scale straight to the layout's setScale.
     */
    @Override
    public void onDetailScaleChanged(double scale) {
        setScale(scale);
    }

    /**
     * Fetches the Vimeo JSON for the view's link in doInBackground and sets the extracted
     * thumbnail URL on the view; any parse failure is swallowed and leaves the URL unset.
     * onPostExecute then starts the Glide load for the same view either way.
     */
    private void loadVimeoJson(final VideoImageView videoActiveImageView, final ActiveDataParent activeData){
        AsyncTask<VideoImageView, Void, VideoImageView> task = new AsyncTask<VideoImageView, Void, VideoImageView>(){

            @Override
            protected VideoImageView doInBackground(VideoImageView... params) {
                String jsonText = VimeoApiConnector.retrieve(params[0].getLink());
                if(jsonText != null && !jsonText.equals("")){
                    try {
                        String url = JaltetixJsonWrapper.getVimeoPath(jsonText);
                        Log.i("video-url", " " + url);
                        videoActiveImageView.setThumbnailUrl(url);
                    } catch (Exception e){}
                }
                return videoActiveImageView;
            }

            @Override
            protected void onPostExecute(VideoImageView videoActiveImageView) {
                gDisplayImage(new GlideImage(videoActiveImageView.getThumbnailUrl(), activeData, dm.getCurrentDetailLevel().getMagazineId()), videoActiveImageView);
            }
        };
        task.execute(videoActiveImageView);
    }
    /**
     * Loads the thumbnail as a bitmap into a ViewTarget. When it is ready, an ActiveLayer2 for the
     * item builds a matrix from the bitmap's size. The item's play icon is restored into
     * playIconRes and drawn onto a copy, and the view shows that copy through the matrix. The
     * copy's width and height are then recorded against the view's data in videoActiveDataInfos.
     */
    private void gDisplayImage(final GlideImage glideImage, final VideoImageView ivCover) {
        ViewTarget<VideoImageView, Bitmap> customView = new ViewTarget<VideoImageView, Bitmap>(ivCover) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                ActiveLayer2 activeLayer2 = new ActiveLayer2(glideImage.getmActiveData(), dm);
                Matrix matrix = activeLayer2.loadMatrix(0, resource.getWidth(), resource.getHeight());
                playIconRes = playIconResByView.get(view);
               Bitmap bitmap = drawPlayIconToBitmap(resource);
                view.setImageBitmap(bitmap);
                view.setImageMatrix(matrix);
                ImageSize imageSize = new ImageSize(bitmap.getWidth(), bitmap.getHeight());
                videoActiveDataInfos.put(imageSize, view.getActiveData());
            }
        };
        Glide.with(JaltetixApplication.getContext(), 1).load(glideImage)
                .asBitmap()
                .skipMemoryCache(false)
                .into(customView);
    }

    /**
     * Returns a mutable copy with the play icon centred on it, falling back to ARGB_8888 when the
     * source has no config. The icon view is measured exactly to the bitmap's size but laid out at
     * half of that. It is drawn from its drawing cache offset by a quarter of the measured size,
     * which is half the laid-out size. Example: a 400×300 bitmap gives a 200×150 layout drawn at
     * (100, 75), centred. If no drawing cache is produced, the copy comes back without an icon.
     */
    private Bitmap drawPlayIconToBitmap(Bitmap bitmap){
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        ImageView videoPlayIcon = new ImageView(JaltetixApplication.getContext());
        FixedLayout.LayoutParams llp = new FixedLayout.LayoutParams(FixedLayout.LayoutParams.WRAP_CONTENT,
                        FixedLayout.LayoutParams.WRAP_CONTENT);
        videoPlayIcon.setDrawingCacheEnabled(true);
        videoPlayIcon.setLayoutParams(llp);
        videoPlayIcon.setImageResource(playIconRes);
        videoPlayIcon.measure (
                View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY)
        );
        videoPlayIcon.layout(0,0, videoPlayIcon.getMeasuredWidth() / 2, videoPlayIcon.getMeasuredHeight() / 2);
        if(videoPlayIcon.getDrawingCache() != null)
            canvas.drawBitmap(videoPlayIcon.getDrawingCache(),
                    canvas.getWidth() / 2 - videoPlayIcon.getMeasuredWidth() / 4,
                    canvas.getHeight() / 2 - videoPlayIcon.getMeasuredHeight() / 4,
                    paint);
        videoPlayIcon.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
