/*
 * Lays out one SoundPlayer per audio item on a page and routes their play and pause requests to
 * the shared MediaPlayerManager. Every player gets the same PlayerEventsCallBack, which tracks the
 * player that is playing and marks the previous one stopped when another starts. onPause and
 * onPageSelected stop and release the shared media player and reset the current player's state.
 * MediaPlayerManager.initialize must have run before these calls, since getInstance otherwise
 * returns null. The layout follows the DetailManager's scale.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.data.magazinedata.activedata.SoundData;
import com.jaltetix.qozix.layouts.FixedLayout;
import com.jaltetix.qozix.layouts.ScalingLayout;
import com.jaltetix.qozix.tileview.detail.DetailLevelEventListener;
import com.jaltetix.qozix.tileview.detail.DetailManager;

import java.util.List;

/**
 * Manger for sound elements
 */
@SuppressLint("ViewConstructor")
public class SoundManager extends ScalingLayout implements DetailLevelEventListener {

    private DetailManager dm;

    /**
     * The player whose stream was last handed to MediaPlayerManager; stopping playback does not
     * clear it.
     */
    private SoundPlayer currentPlayedSoundPlayer;

    public SoundManager(Context context, DetailManager dm) {
        super(context);
        this.dm = dm;
        dm.addDetailLevelEventListener(this);
    }

    /**
     * Set active data to soundManager
     * @param soundCloudDatas list of active datas
     * @param pauseOnPageChanged unused
     */
    public void setItems(List<ActiveDataParent> soundCloudDatas, boolean pauseOnPageChanged) {
        for (ActiveDataParent activeDataParent : soundCloudDatas) {
            ActiveLayer2 activeLayer2 = new ActiveLayer2(activeDataParent, dm);
            // Each player receives the shared callback, so all playback goes through this manager;
            // initialize runs before the layout params and active layer are set.
            SoundPlayer soundPlayer = new SoundPlayer(getContext(), dm, getPlayerType(activeDataParent),
                    activeDataParent, mPlayerEventsCallBack);
            soundPlayer.initialize();
            soundPlayer.setLayoutParams(new FixedLayout.LayoutParams(dm.getWidth(),
                    dm.getHeight()));
            soundPlayer.setActiveLayer(activeLayer2);
            addView(soundPlayer);
        }
    }

    /**
     * Reattaches a player view to a stream that is still loaded: when its URL matches the
     * manager's, the view is marked started and its progress callback is handed over, which in
     * MediaPlayerManager starts playback and progress polling again.
     */
    private void checkIfElementPlaying(final SoundPlayer soundCloudView) {
        String streamurl = soundCloudView.getStreamUrlIfItExists();
        if(streamurl != null && MediaPlayerManager.getInstance().chekElementEqualsIfSoundPlaying(streamurl)){
            soundCloudView.setStarted();
            MediaPlayerManager.getInstance().setProgressEventsCallBack(soundCloudView.mProgressEventsCallBack);
            currentPlayedSoundPlayer = soundCloudView;
        }
    }

    // 2 for sound data, 1 otherwise
    private int getPlayerType(ActiveDataParent activeDataParent) {
        return activeDataParent instanceof SoundData ? 2 : 1;
    }

    @Override
    public void onDetailLevelChanged() {

    }

    @Override
    public void onDetailScaleChanged(double scale) {
        this.setScale(scale);
    }

    /**
     * Stops playback and resets the current player.
     */
    public void onPause(boolean isConfigurationChanged) {
        // Order matters: stopMediaPlayer releases the player and sets it to null, so the callback
        // must then be cleared with null, which only removes the progress runnable; a non-null
        // callback here would call start on a null player.
        MediaPlayerManager.getInstance().stopMediaPlayer();
        MediaPlayerManager.getInstance().setProgressEventsCallBack(null);
        if(currentPlayedSoundPlayer != null){
            currentPlayedSoundPlayer.setStoped();
        }
    }

    /**
     * Stops playback and resets the current player.
     * @param pageIndex - index of selected page
     */
    public void onPageSelected(boolean isConfigurationChanged, int pageIndex) {
            // Same teardown as onPause; passing null after the release only removes the progress
            // runnable.
            MediaPlayerManager.getInstance().stopMediaPlayer();
            if(currentPlayedSoundPlayer != null){
                currentPlayedSoundPlayer.setStoped();
            }
            MediaPlayerManager.getInstance().setProgressEventsCallBack(null);
    }

    PlayerEventsCallBack mPlayerEventsCallBack = new PlayerEventsCallBack() {
        @Override
        public void play(String streamUrl, SoundPlayer soundPlayer, SoundPlayer.ProgressEventsCallBack progressEventsCallBack) {
            // When a different player starts, progress updates to the old one stop and it is shown
            // as stopped. The same URL resumes the existing player if it is prepared, or waits for
            // onPrepared; a new URL releases the old player and prepares a new one.
            if(currentPlayedSoundPlayer != null && soundPlayer != currentPlayedSoundPlayer){
                MediaPlayerManager.getInstance().removePositionUpdateCallBack();
                currentPlayedSoundPlayer.setStoped();
            }
            currentPlayedSoundPlayer = soundPlayer;
            MediaPlayerManager.getInstance().startMediaPlayer(streamUrl, progressEventsCallBack);
        }

        @Override
        public void pause() {
            // Does nothing if the media player is not currently playing.
            MediaPlayerManager.getInstance().pauseMediaPlayer();
        }

        @Override
        public void showNetworkError() {
            Toast.makeText(SoundManager.this.getContext(), R.string.noinet_description, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Implemented once per manager and passed to every SoundPlayer it creates.
     */
    public interface PlayerEventsCallBack{
        void play(String streamUrl, SoundPlayer soundPlayer, SoundPlayer.ProgressEventsCallBack progressEventsCallBack);
        void pause();
        void showNetworkError();
    }
}
