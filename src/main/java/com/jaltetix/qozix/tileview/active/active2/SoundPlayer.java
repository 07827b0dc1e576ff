/*
 * Draws an audio player card for a page's sound item and turns taps on its button into play and
 * pause requests. The card is painted in shape coordinates and placed by translate, scale and skew
 * values copied from the active layer's matrix. onTouch maps the button through the same values
 * and the detail manager's scale to hit-test touches. Title, artist and stream URL come from local
 * SoundData or from a SoundCloud lookup. setActiveLayer must run before the first draw or touch,
 * since both read what it sets up.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.Paths;
import com.jaltetix.customview.StaticLayoutWithMaxLines;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.SoundCloudData;
import com.jaltetix.data.magazinedata.activedata.SoundData;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.qozix.tileview.detail.DetailManager;
import com.jaltetix.utils.NetworkUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ViewConstructor")
public class SoundPlayer extends View implements View.OnTouchListener {


	/**
	 * Empty defaults let text drawing and the stream-URL check in onTouch work before any metadata
	 * or SoundCloud reply arrives.
	 */
	private String mArtist="", mTitle="", streamUrl="";
	private final float ARTIST_TEXT_SIZE = 23, TITLE_TEXT_SIZE = 25;
	private final int STATUS_PAUSE = 0, STATUS_PLAY = 1;
	private int mediaPlayerStatus = STATUS_PAUSE,
		mDuration, mCurrentPosition;
	private RemoteApiManager mRemoteApiManager;
	/**
	 * Button bounds in unscaled shape coordinates, recomputed by every onDraw and read by onTouch
	 * to hit-test touches.
	 */
	private int mButtonLeft, mButtonTop, mButtonRight, mButtonBottom, mActionIconsMarginsize, mSoundPlayerType;
	private float mIconDrawAreaHeight, translateX, translateY, scaleX, scaleY, skewX, skewY;
	private Bitmap bmpPlay, bmpPause, bmpSoundCloud;
	private ActiveLayer2 activeLayer;
	private Matrix matrix;
	private DetailManager mDetailManager;
	private SoundManager.PlayerEventsCallBack mPlayerEventsCallBack;
	private TextPaint mArtistPaint, mTitlePaint;
	private Rect mArtistTextRect, mTitleTextRect;
	private Paint paint = new Paint();
	private ActiveDataParent mActiveDataParent;
	private final int padding = 40;


	//callbacks

	private Callback<String> soundCloudCallback = new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
			if(response!=null && response.body()!=null) {
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					String trackId = jsonObject.optString("id");
					String clientId = JaltetixApplication.getContext().getResources().getString(R.string.sound_cloud_client_id);
					streamUrl = Paths.SOUND_CLOUD_STREAM_PATH.replace("%trackId%", trackId).replace("%clientId%", clientId);
					((SoundCloudData) mActiveDataParent).setStreamUrl(streamUrl);
					mTitle = jsonObject.optString("title").trim();
					JSONObject user = jsonObject.optJSONObject("user");
					mArtist = user != null ? user.optString("username").trim() : "";
					invalidate();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Call<String> call, Throwable t) {
		}
	};

	/**
	 * Passed to the player with each play request: progress updates redraw the bar, and completion
	 * returns the view to the paused state with an empty bar.
	 */
	public ProgressEventsCallBack mProgressEventsCallBack = new ProgressEventsCallBack() {
		@Override
		public void setDuration(int duration) {
			mDuration = duration;
		}

		@Override
		public void setProgress(int progress) {
			mCurrentPosition = progress;
			SoundPlayer.this.invalidate();
		}

		@Override
		public void onCompletion() {
			setStoped();
		}
	};

	public SoundPlayer(Context context, DetailManager dm, int type, ActiveDataParent activeData, SoundManager.PlayerEventsCallBack playerEventsCallBack ) {
		super(context);
		mPlayerEventsCallBack = playerEventsCallBack;
		mActiveDataParent = activeData;
		mRemoteApiManager = new RemoteApiManager();
		mSoundPlayerType = type;
		mDetailManager = dm;
		bmpSoundCloud = BitmapFactory.decodeResource(context.getResources(), R.drawable.soundcloud_logo);
		mArtistTextRect = new Rect();
		mTitleTextRect = new Rect();
		mTitlePaint = new TextPaint();
		mArtistPaint = new TextPaint();
		setOnTouchListener(this);
	}


	/**
	 * SoundData is resolved in place, possibly by reading the file's tags; anything else is
	 * treated as SoundCloud data and looked up asynchronously only while connected, so offline it
	 * gets no title, artist or stream URL.
	 */
	public void initialize(){
		if(mActiveDataParent instanceof SoundData ){
			setSongAtributes((SoundData) mActiveDataParent);
		} else if(NetworkUtils.isConnected()){
			mRemoteApiManager.getSoundCloudTrackId( mActiveDataParent.getLink()).enqueue(soundCloudCallback);
		}
	}

	/**
	 * Every size derives from the shape height. Example with height 200: the play and pause icons
	 * are 150 square with a 25 margin, the bar sits at y 66, and the logo area is (66/4)*3 = 48
	 * under integer division, so the SoundCloud logo is rescaled to 48 high keeping its aspect
	 * ratio.
	 */
	public void setActiveLayer(ActiveLayer2 activeLayer){

		this.activeLayer = activeLayer;
    	matrix = new Matrix();
		matrix = activeLayer.loadMatrix(0, 0, 0);
		int size = (activeLayer.getShapeHeight() / 4 )*3;
		mActionIconsMarginsize = (activeLayer.getShapeHeight() - size)/2;
		bmpPlay = getBitmapFromVectorDrawable(R.drawable.ic_play, size, size);
		bmpPause = getBitmapFromVectorDrawable(R.drawable.ic_pause, size, size);
		int startY = activeLayer.getShapeHeight() / 3;
		mIconDrawAreaHeight =( startY/4 )*3;
		float factor = mIconDrawAreaHeight/ bmpSoundCloud.getHeight();
		bmpSoundCloud  = Bitmap.createScaledBitmap(bmpSoundCloud , (int)(bmpSoundCloud.getWidth() * factor), (int)(bmpSoundCloud.getHeight() * factor), false);

		// In Android's matrix layout a point maps to x' = scaleX·x + skewX·y + transX and y' =
		// skewY·x + scaleY·y + transY; the perspective entries are not kept.
		float[] f = new float[9];
		matrix.getValues(f);

		translateX = f[Matrix.MTRANS_X];
		translateY = f[Matrix.MTRANS_Y];
		scaleX = f[Matrix.MSCALE_X];
		scaleY = f[Matrix.MSCALE_Y];
		skewX = f[Matrix.MSKEW_X];
		skewY = f[Matrix.MSKEW_Y];
	}

	/**
	 * Below API 21 the drawable is wrapped and mutated through DrawableCompat; its bounds are set
	 * to the whole new bitmap so it fills the requested size.
	 */
	public Bitmap getBitmapFromVectorDrawable(int drawableId, int width, int height) {
		Drawable drawable = AppCompatDrawableManager.get().getDrawable(getContext(), drawableId);
		if (Build.VERSION.SDK_INT < 21) {
			drawable = DrawableCompat.wrap(drawable).mutate();
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0,0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}


	/**
	 * When artist or title is missing and the device is online, both are read from the file's tags
	 * and written back to the SoundData. extractMetadata returns null for absent tags, which the
	 * empty checks below turn into empty strings; release is wrapped because it is declared to
	 * throw IOException.
	 */
	private void setSongAtributes(SoundData soundData){
		if(TextUtils.isEmpty(soundData.getmArtist()) | TextUtils.isEmpty(soundData.getmTitle())){
			if(NetworkUtils.isConnected() && soundData.getActiveDataUrl() != null) {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(soundData.getActiveDataUrl().getPath(), new HashMap<String, String>());
					soundData.setmArtist(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
					soundData.setmTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
				} finally {
					try {
						mmr.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(soundData.getActiveDataUrl() != null)
			streamUrl = soundData.getActiveDataUrl().getPath();
		if(TextUtils.isEmpty(soundData.getmTitle()))
			mTitle = "";
		else mTitle = soundData.getmTitle().trim();
		if(TextUtils.isEmpty(soundData.getmArtist()))
			mArtist = "";
		else mArtist = soundData.getmArtist().trim();
	}

	/**
	 * Drawing happens in shape coordinates after the cached translate, scale and skew are applied;
	 * save and restore keep that transform off the rest of the canvas.
	 */
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.save();

		canvas.translate(translateX,translateY);
		canvas.scale(scaleX, scaleY);
		canvas.skew(skewX, skewY);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setColor(getResources().getColor(R.color.sound_background_color));

        int rectLeft = 0;
        int rectTop = 0;
		int rectRight = rectLeft + activeLayer.getShapeWidth();
		int rectBottom = rectTop + activeLayer.getShapeHeight();

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			canvas.drawRoundRect(rectLeft, rectTop, rectRight, rectBottom, 20, 20, paint);
		else
			canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);

		mButtonLeft = rectRight - bmpPlay.getWidth() - mActionIconsMarginsize;
		mButtonTop = (rectBottom - rectTop) / 2 - bmpPlay.getHeight() / 2;
		mButtonRight = mButtonLeft + bmpPlay.getWidth();
		mButtonBottom = mButtonTop + bmpPlay.getHeight();
		if(mediaPlayerStatus == STATUS_PAUSE)
			canvas.drawBitmap(bmpPlay, mButtonLeft, mButtonTop,  paint);
		else
			canvas.drawBitmap(bmpPause, mButtonLeft, mButtonTop, paint);
        int startX = rectLeft + padding;

		int startY = activeLayer.getShapeHeight() / 3;
		// type 1 is the SoundCloud player, which shows the SoundCloud logo
		if(mSoundPlayerType==1) {
			float y = (startY - mIconDrawAreaHeight)/2;
			canvas.drawBitmap(bmpSoundCloud, startX, y, paint );
		}

        int contentWidth = mButtonLeft - padding;

		paint.setStrokeWidth(20);
		paint.setColor(getResources().getColor(R.color.sound_progress_color));
		canvas.drawLine(startX, startY, contentWidth, startY, paint );
		paint.setColor(getResources().getColor(R.color.sound_cloud_color));
		// The filled part runs from padding to padding plus the played fraction of (contentWidth −
		// padding). Example: contentWidth 400 and position 30 of 120 give 30·360/120 = 90, so the
		// fill ends at 130. Before a duration arrives both values are 0; 0/0 in float is NaN,
		// which the int cast makes 0, so the fill has zero length.
		int currentProgressPosition = (int)(((float) mCurrentPosition * (contentWidth - padding)) / (float) mDuration);
		canvas.drawLine(startX, startY, currentProgressPosition + padding, startY, paint);


        // Fixed dp sizes become pixels with rounding, then scale by shape height over 300. Example
        // at density 2 and height 150: 23·2 + 0.5 = 46.5 truncates to 46, and 150·46/300 gives a
        // 23 px artist size.
        float scale = getResources().getDisplayMetrics().density;
		int textSizeArtist  = (int) (ARTIST_TEXT_SIZE * scale + 0.5f);
		textSizeArtist = activeLayer.getShapeHeight()*textSizeArtist/300;
		int textSizeTitle  = (int) (TITLE_TEXT_SIZE * scale + 0.5f);
		textSizeTitle = activeLayer.getShapeHeight()*textSizeTitle/300;
		mArtistPaint.setTextSize(textSizeArtist);
		mArtistPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		mArtistPaint.setColor(Color.WHITE);
		int textUserNameHeight = (int)getTextHeight(mArtist, mArtistPaint);

		mTitlePaint.setTextSize(textSizeTitle);
		mTitlePaint.setColor(Color.WHITE);


		// The artist box starts a tenth of the shape height below the bar; the title box starts
		// another tenth below the artist text and runs to the card's bottom.
		int textY = startY + ( activeLayer.getShapeHeight()/ 10);
		int textX = startX;
		mArtistTextRect.set(textX, textY, contentWidth, textY + textUserNameHeight);

		textY = textY + textUserNameHeight + (activeLayer.getShapeHeight()/ 10);
		mTitleTextRect.set(textX, textY, contentWidth, rectBottom);

		drawText(mArtist, canvas, mArtistPaint, mArtistTextRect);
		drawText(mTitle, canvas, mTitlePaint, mTitleTextRect);

		canvas.restore();
	}

	public void setStoped(){
		mediaPlayerStatus = STATUS_PAUSE;
		mCurrentPosition = mDuration = 0;
		invalidate();
	}

	public void setStarted(){
		mediaPlayerStatus = STATUS_PLAY;
	}

	public interface ProgressEventsCallBack{
		void setDuration(int duration);
		void setProgress(int progress);
		void onCompletion();
	}

	public String getStreamUrlIfItExists() {
	if(mActiveDataParent instanceof SoundCloudData)
		return ((SoundCloudData) mActiveDataParent).getStreamUrl();
	else {
		SoundData soundData = ((SoundData) mActiveDataParent);
		return soundData.getActiveDataUrl() != null ? soundData.getActiveDataUrl().getPath() : null;
	}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float tlX = mButtonLeft*scaleX + mButtonTop*skewX + translateX;
		float tlY = mButtonLeft*skewY + mButtonTop*scaleY + translateY;
		float brX = mButtonRight*scaleX + mButtonBottom*skewX + translateX;
		float brY = mButtonRight*skewY + mButtonBottom*scaleY + translateY;

		float scaledTlX = (float)(tlX * mDetailManager.getScale() );
		float scaledTlY = (float)(tlY * mDetailManager.getScale() );
		float scaledBrX = (float)(brX * mDetailManager.getScale() );
		float scaledBrY = (float)(brY * mDetailManager.getScale());

		RectF rectResult = new RectF(scaledTlX, scaledTlY, scaledBrX, scaledBrY);
		// Any event inside the button is consumed once a stream URL exists, so after the down
		// event the matching up event still reaches this listener. The toggle happens only on
		// ACTION_UP, and when offline it only reports a network error.
		if(rectResult.contains(event.getX(),event.getY())&& !streamUrl.isEmpty()) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mediaPlayerStatus == STATUS_PAUSE) {
					if (NetworkUtils.isConnected()) {
						mediaPlayerStatus = STATUS_PLAY;
						// The view is redrawn on a toggle.
						this.invalidate();
						mPlayerEventsCallBack.play(streamUrl, SoundPlayer.this, mProgressEventsCallBack);
					} else mPlayerEventsCallBack.showNetworkError();
					return true;
				} else if (mediaPlayerStatus == STATUS_PLAY) {
					mediaPlayerStatus = STATUS_PAUSE;
					this.invalidate();
					mPlayerEventsCallBack.pause();
					return true;
				}
			}
			return true;
		}
		else return false;
	}


	/**
	 * Lays the string out in the box width with an end ellipsis, aligned opposite the text
	 * direction, and draws it with the canvas moved to the box's top-left; the box height is not
	 * used.
	 */
	private void drawText(String textOnCanvas, Canvas canvas, TextPaint textPaint, Rect bounds){
		StaticLayout sl = StaticLayoutWithMaxLines.create(textOnCanvas, 0, textOnCanvas.length(), textPaint, bounds.width(),
				Layout.Alignment.ALIGN_OPPOSITE, 1, 1 , true, TextUtils.TruncateAt.END, bounds.width(), 1 );
		canvas.save();
		float textYCoordinate = bounds.top;
		float textXCoordinate = bounds.left;
		canvas.translate(textXCoordinate, textYCoordinate);
		sl.draw(canvas);
		canvas.restore();
	}

	private float getTextHeight(String text, Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds( text, 0, text.length(), rect );
		return rect.height();
	}
}
