/*
 * Saves a magazine for offline reading and makes sure its resources get downloaded. When
 * storeMagazineXmlState is true, the background step turns the magazine into XML, stores it under
 * its ID and adds the magazine to the on-this-device list. It then works out what percent of the
 * magazine's resources are already downloaded. If that is below 100, onPostExecute puts the
 * magazine on the waiting list and starts MagazineResDownloadService. The activity is held through
 * a WeakReference, so this task does not keep it alive.
 */
package com.jaltetix.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.manager.resourcemanager.util.MagazineResPaths;
import com.jaltetix.service.MagazineResDownloadService;

import java.lang.ref.WeakReference;

public class StoreResOnThisDeviceTask extends AsyncTask<Void, Void, Float> {

    private MagazineMobileFull mMagazineMobileFull;
    private String mMagazineId;
    private String mMagazineXml;
    private boolean mStoreMagazineXmlState;
    private WeakReference<FragmentActivity> mRef;

    private MagazineResourceManager magazineResourceManager;

    public StoreResOnThisDeviceTask(FragmentActivity activity, MagazineMobileFull magazineMobileFull, boolean storeMagazineXmlState) {
        mMagazineMobileFull = magazineMobileFull;
        mMagazineId = mMagazineMobileFull.getMagazine().getId();
        mStoreMagazineXmlState = storeMagazineXmlState;
        magazineResourceManager = MagazineResourceManager.getInstance();
        mRef = new WeakReference<>(activity);
    }

    @Override
    protected Float doInBackground(Void... params) {
        if (mStoreMagazineXmlState) {
            // The XML is built only when it is not already set, so the work of making it happens
            // at most once per task.
            if (TextUtils.isEmpty(mMagazineXml)) {
                mMagazineXml = JaltetixXmlWrapper.getMagazineMobielFullXmlData(mMagazineMobileFull);
            }
            magazineResourceManager.addMagazineXml(mMagazineId, mMagazineXml);
            magazineResourceManager.addMagazineOnThisDeviceList(mMagazineMobileFull);
        }

        return getMagazineDownloadsPercent(mMagazineId, mMagazineMobileFull);
    }

    @Override
    protected void onPostExecute(Float downloadsPercent) {

        // A result of exactly 100 means every resource is present, so nothing is queued and the
        // service is not started.
        if (downloadsPercent < 100) {
            magazineResourceManager.addMagazineWaitingList(mMagazineMobileFull);
            startResDownloadService();
        }
    }

    private float getMagazineDownloadsPercent(String magazineId, MagazineMobileFull magazineMobileFull) {
        int downloadCounts = magazineResourceManager.getMagazineDownloadedResCount(magazineId);
        MagazineResPaths magazineResPaths = new MagazineResPaths(magazineMobileFull);
        int magazineTotalResCount = magazineResPaths.getMagazineResTotalCount();
        // For example, 45 of 60 resources gives 75.0. The result is then clamped to the range 0 to
        // 100, so a count above the total, such as 130 of 120, reports 100.
        float downloadsPercent = (downloadCounts / (float) magazineTotalResCount) * 100;
        if (downloadsPercent > 100)
            downloadsPercent = 100;
        else if (downloadsPercent < 0)
            downloadsPercent = 0;
        return downloadsPercent;
    }

    private void startResDownloadService() {
        // If the activity has been collected, the magazine stays queued but the service is not
        // started here.
        Activity activity = mRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, MagazineResDownloadService.class);
            activity.startService(intent);
        }
    }
}
