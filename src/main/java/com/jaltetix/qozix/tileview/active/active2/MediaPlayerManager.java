package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.io.IOException;

/**
 * Manages MediaPlayer singleton
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Position of audio updating time in milliseconds
     */
    private static final int PROGRESS_UPDATE_TIME_MILLI = 1000;

    /**
     * Set only by initialize; getInstance returns null until initialize has run.
     */
    private static MediaPlayerManager ourInstance;
    private MediaPlayer mMediaPlayer;
    private Context mContext;
    private String mStreamUrl = "";
    private boolean mIsPrepared;
    private SoundPlayer.ProgressEventsCallBack mProgressEventsCallBack;
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every PROGRESS_UPDATE_TIME_MILLI ms until removed from mHandler. Every start
     * path must remove it first or pair with a remove, so only one chain runs.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            mProgressEventsCallBack.setProgress(mMediaPlayer.getCurrentPosition());
            mHandler.postDelayed(this, PROGRESS_UPDATE_TIME_MILLI);
        }
    };

    private MediaPlayerManager(Context context) {
        mContext = context;
    }

    /**
     * Initialize MediaPlayer with context.
     * Should be called once.
     * @param context Application context
     */
    public static void initialize(Context context) {
        ourInstance = new MediaPlayerManager(context);
    }

    /**
     * Get instance of MediaPlayerManager
     * @return Instance of singleton
     */
    public static MediaPlayerManager getInstance() {
        return ourInstance;
    }

    /**
     * Start MediaPlayer with streamUrl.
     * If streamURl is same that playing MediaPlayer , play continue.
     * @param streamURl url of stream which will be played
     * @param progressEventsCallBack callback for player progress
     */
    public void startMediaPlayer(String streamURl, SoundPlayer.ProgressEventsCallBack progressEventsCallBack) {
        mProgressEventsCallBack = progressEventsCallBack;
        // Same URL with a live player resumes that player, keeping its position, instead of
        // building a new one.
        if(mMediaPlayer != null && streamURl.equals(mStreamUrl)){
            // existing sound is playing. don't change player instance; a preparing player starts in onPrepared
            if(mIsPrepared) {
                startMediaPlayer();
            }
        } else {
            if(mMediaPlayer != null) {
                stopMediaPlayer();
            }
            try {
                mStreamUrl = streamURl;
                mIsPrepared = false;
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(streamURl);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setOnPreparedListener(this);
                // Playback does not begin here; onPrepared calls startMediaPlayer once preparation
                // finishes.
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                mStreamUrl = "";
                e.printStackTrace();
            }

            // Set after the try, so they are attached even when setDataSource throws.
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }
    }

    /**
     * Removes progress callback from handler.
     */
    public void removePositionUpdateCallBack(){
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /**
     * Set callback for player. A non-null callback starts playback and progress updates.
     * @param progressEventsCallBack callbak of some SoundPlayer
     */
    public void setProgressEventsCallBack(SoundPlayer.ProgressEventsCallBack progressEventsCallBack){
        mProgressEventsCallBack = progressEventsCallBack;
        if(progressEventsCallBack != null){
            // Requires a live player. A null callback takes the other branch and never touches
            // mMediaPlayer, so it is valid after stopMediaPlayer.
            mMediaPlayer.start();
            mHandler.post(mProgressRunnable);
            mProgressEventsCallBack.setDuration(mMediaPlayer.getDuration());
        } else {
            mHandler.removeCallbacks(mProgressRunnable);
        }
    }

    /**
     * Test if MediaPlayer is playing
     * @return isPlaying state.
     */
    public boolean isMediaPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mIsPrepared = true;
        startMediaPlayer();
    }

    /**
     * Pause MediaPlayer
     */
    public void pauseMediaPlayer() {
        if(isMediaPlaying()){
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mProgressRunnable);
        }
    }

    /**
     * Stop MediaPlayer and clear all callbacks
     */
    public void stopMediaPlayer(){
        if(mMediaPlayer != null) {
            // Detach first so the discarded player can no longer reach onPrepared on this manager.
            mMediaPlayer.setOnPreparedListener(null);
            mHandler.removeCallbacks(mProgressRunnable);
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            // Null means "no player"; isMediaPlaying, chekElementEqualsIfSoundPlaying and
            // startMediaPlayer test for it.
            mMediaPlayer = null;
            mIsPrepared = false;
        }
    }

    /**
     * Does nothing when no player exists. mProgressEventsCallBack must be non-null here.
     */
    private void startMediaPlayer() {
        if(mMediaPlayer != null){
            mMediaPlayer.start();
            mProgressEventsCallBack.setDuration(mMediaPlayer.getDuration());
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler.post(mProgressRunnable);
        }

    }

    /**
     * Check if given streamUrl equals to playing streamUrl
     * @param streamUrl streamUrl to compare with the current one
     * @return true if streamUrl is the same
     */
    public boolean chekElementEqualsIfSoundPlaying(String streamUrl){
        // True once a player exists for this URL, even while it is paused or still preparing.
        return mMediaPlayer != null && mStreamUrl.equals(streamUrl);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Returning false makes MediaPlayer call onCompletion after an error, so errors take the
        // same cleanup path.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Releases the player before notifying, so the callback sees no player. The callback is
        // then cleared so later ticks cannot reach it.
        stopMediaPlayer();
        if(mProgressEventsCallBack != null) {
            mProgressEventsCallBack.onCompletion();
        }
        mProgressEventsCallBack = null;
    }
}
