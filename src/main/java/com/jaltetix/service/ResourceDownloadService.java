/*
 * A bound service that clients reach in-process through LocalBinder and configure with setParams,
 * while onStartCommand asks the system to keep it running.
 */
package com.jaltetix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jaltetix.interfaces.LoadingThumbnailListener;

public class ResourceDownloadService extends Service {

    private Thread backgroundThread;
    private LoadingThumbnailListener loadingThumbnailListener;
    private int thumbnailListCount;
    private int thumbnailDividedCount;
    private int currentPagePos;
    private int startPos;
    private int step;
    private String magazineId;
    private final IBinder mBinder = new LocalBinder();

    public ResourceDownloadService() {
    }

    /**
     * Resets startPos and step to 0 and stores the magazine id, total count and listener,
     * replacing any values from an earlier call.
     */
    public void setParams(String mID, int mTotalResCount, LoadingThumbnailListener loadingThumbnailListener) {
        this.startPos = 0;
        this.step = 0;
        this.loadingThumbnailListener = loadingThumbnailListener;
        this.magazineId = mID;
        this.thumbnailListCount = mTotalResCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    public class LocalBinder extends Binder {
        /**
         * Hands back the running instance so a client in the same process can call setParams
         * directly.
         */
        public ResourceDownloadService getService() {
            return ResourceDownloadService.this;
        }
    }
}
