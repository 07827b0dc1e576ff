/*
 * Downloads image resources for the magazines in the resource manager's waiting list, one magazine
 * at a time, through Glide requests that all report to one shared listener. For the head magazine
 * it first queues the high-priority URLs, then queues the normal ones once as many high-priority
 * results have arrived as that list holds. Each result for the current magazine advances a
 * counter, and when the counter equals the magazine's total URL count the magazine is removed from
 * the waiting list and the next one starts. Successful downloads broadcast a progress percentage
 * at most once per 200 ms, and onDestroy makes the listener ignore later results.
 */
package com.jaltetix.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.manager.resourcemanager.util.MagazineResPaths;
import com.jaltetix.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MagazineResDownloadService extends Service {
    private final static int RES_HIGH_PRIORITY = 1;
    private final static int RES_NORM_PRIORITY = 2;

    /**
     * Which list the latest batch came from; the listener counts high-priority results only while
     * this is RES_HIGH_PRIORITY.
     */
    private int resourcePriority;
    private int resDownloadsCount;
    private int highPriorityResDownloadsCount;
    private int magazineIndex = 0;
    private int magazineTotalResCount;
    /**
     * Results, success or failure, received for the current magazine; compared with
     * magazineTotalResCount to detect completion.
     */
    private int imageIndex;

    private String newMagazineId;
    private String packageName;

    private float initialDownloadsPercent;

    private ArrayList<String> magaineResUrls;
    private ArrayList<String> magazineHighPriorityResUrls;

    private MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();

    /**
     * Open when true; closed for 200 ms after each progress broadcast.
     */
    private AtomicBoolean mGateway = new AtomicBoolean(true);
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        packageName = JaltetixApplication.getContext().getPackageName();
        if (intent != null) {
            magazineIndex = 0;
            // The Glide request manager is destroyed before a new pass starts from the head of the
            // waiting list.
            Glide.with(JaltetixApplication.getContext(), 2).onDestroy();
            downloadMagazineRes();
        } else {
            LogUtils.e("onStartCommand intent is null");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Both listener callbacks return at once after this is set, so no more counting,
        // broadcasts or new magazines follow.
        stopped = true;
    }

    boolean success = false;
    boolean stopped = false;

    private void downloadMagazineRes() {
        LinkedList<MagazineMobileFull> magazineMobileFulls = magazineResourceManager.getWaitingList();
        if (!magazineMobileFulls.isEmpty()) {
            // magazineIndex is only ever 0 here, so this and get(0) below both read the head of
            // the waiting list.
            String magazineId = magazineMobileFulls.get(magazineIndex).getMagazine().getId();
            newMagazineId = magazineId;
            imageIndex = 0;
            resDownloadsCount = 0;

            MagazineResPaths magazineResPaths = new MagazineResPaths(magazineMobileFulls.get(0));
            magaineResUrls = magazineResPaths.loadMagazineResURLs();
            magazineHighPriorityResUrls = magazineResPaths.loadHighPriorityResUrls();
            // The completion target counts both lists, so every queued URL must report back,
            // successfully or not, before the next magazine starts.
            magazineTotalResCount = magaineResUrls.size() + magazineHighPriorityResUrls.size();
            downloadHighPriorityRes(magazineId);
            // Progress already recorded for this magazine becomes the floor for later broadcasts.
            initialDownloadsPercent = getMagazineDownloadsPercent(magazineMobileFulls.get(magazineIndex));
        } else {
            LogUtils.i("No pending magazines for download.");
        }


    }

    /**
     * Shared by every request; a result is matched to the current magazine by checking that its
     * image URL contains that magazine's id.
     */
    private RequestListener<? super GlideImage, GlideDrawable> requestListener = new RequestListener<GlideImage, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, GlideImage model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (stopped) {
                return false;
            }
            if (model.getImageUrl().contains(newMagazineId)) {
                imageIndex++;
                // The next magazine starts once the count reaches the total, so with
                // 10 resources it starts at the 10th result.
                if (imageIndex == magazineTotalResCount) {
                    magazineResourceManager.removeWaitingMagazine();
                    downloadMagazineRes();
                }
            }

            if (resourcePriority == RES_HIGH_PRIORITY) {
                highPriorityResDownloadsCount++;
            }

            // Normal-priority downloads are queued once this count reaches the
            // high-priority list size.
            if (highPriorityResDownloadsCount == magazineHighPriorityResUrls.size()) {
                downloadNormPriorityRes(model.getSubDir());
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, GlideImage model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            if (stopped) {
                return false;
            }
            if (model.getImageUrl().contains(newMagazineId)) {
                imageIndex++;
                // Only successes feed the progress percentage, while imageIndex counts failures
                // too.
                resDownloadsCount++;
                notifyMagazineDownloadCount(model.getSubDir());
            }

            if (imageIndex == magazineTotalResCount) {
                magazineResourceManager.removeWaitingMagazine();
                downloadMagazineRes();
            }

            if (resourcePriority == RES_HIGH_PRIORITY) {
                highPriorityResDownloadsCount++;
            }

            if (highPriorityResDownloadsCount == magazineHighPriorityResUrls.size()) {
                downloadNormPriorityRes(model.getSubDir());
            }
            return false;
        }
    };

    private void downloadHighPriorityRes(String magazineId) {
        resourcePriority = RES_HIGH_PRIORITY;
        // Reset before queuing so the count starts fresh for this magazine's high-priority list.
        highPriorityResDownloadsCount = 0;
        for (int i = 0; i < magazineHighPriorityResUrls.size(); i++) {
            downloadImage(magazineHighPriorityResUrls.get(i), magazineId);
        }
    }

    private void downloadNormPriorityRes(String magazineId) {
        resourcePriority = RES_NORM_PRIORITY;
        // Reset, and resourcePriority is now normal, so later results no longer add to this count.
        highPriorityResDownloadsCount = 0;
        for (int i = 0; i < magaineResUrls.size(); i++) {
            downloadImage(magaineResUrls.get(i), magazineId);
        }
    }

    private void downloadImage(String resUrl, String magazineId) {
        GlideImage glideImage = new GlideImage(resUrl, magazineId);
        // The memory cache is skipped, so a request cannot be answered from memory.
        Glide.with(JaltetixApplication.getContext(), 2)
                .load(glideImage)
                .listener(requestListener)
                .skipMemoryCache(true)
                .into(-1, -1);
    }

    private void notifyMagazineDownloadCount(String magazineId) {
        if (mGateway.get()) {
            // With 30 of 120 resources done the percent is 25.
            float percent = (((float) resDownloadsCount / magazineTotalResCount) * 100f);
            if (magazineId.equals(newMagazineId)) {
                Intent myIntent = new Intent(packageName + ".UPDATE_MAGAZINE_STATE_ACTION");
                myIntent.putExtra("MAGAZINE_ID", magazineId);
                // The broadcast never reports less than the starting percent, so with a starting
                // 40 a computed 25 is sent as 40.
                if (percent <= initialDownloadsPercent) {
                    myIntent.putExtra("MAGAZINE_DOWNLOAD_PERCENT", initialDownloadsPercent);
                } else {
                    myIntent.putExtra("MAGAZINE_DOWNLOAD_PERCENT", percent);
                }
                // throttle progress broadcasts to one per 200 ms
                mGateway.set(false);
                // Updates that arrive while the gate is closed are dropped, not queued, so the
                // last percent before completion may never be sent.
                mHandler.postDelayed(() -> mGateway.set(true), 200);
                sendBroadcast(myIntent);
            }
        }
    }


    private float getMagazineDownloadsPercent(MagazineMobileFull magazineMobileFull) {
        String magazineId = magazineMobileFull.getMagazine().getId();
        int downloadCounts = magazineResourceManager.getMagazineDownloadedResCount(magazineId);
        // The stored count over the total, clamped to 0 to 100; 30 stored of 120 gives 25.
        float downloadsPercent = ((float) downloadCounts / magazineTotalResCount) * 100;
        if (downloadsPercent > 100) {
            downloadsPercent = 100;
        } else if (downloadsPercent < 0) {
            downloadsPercent = 0;
        }
        return downloadsPercent;
    }

}
