/*
 * Turns a magazine into XML in the background and stores it under the given ID. Then, on the UI
 * thread, it calls changaMagazineStoreState on the viewer activity if that activity still exists.
 * The reference is typed as ParentActivity but is cast to MagazineViewerActivity, so any other
 * ParentActivity passed in throws ClassCastException when the task finishes.
 */
package com.jaltetix.asynctask;

import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.ParentActivity;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.qozix.os.AsyncTask;

import java.lang.ref.WeakReference;

public class StoreXmlOnThisDeviceTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<ParentActivity> mRef;
    private String mMagazineId;
    private MagazineMobileFull mMagazineMobileFull;

    public StoreXmlOnThisDeviceTask(ParentActivity activity, MagazineMobileFull magazineMobileFull, String magazineId) {
        mRef = new WeakReference<>(activity);
        mMagazineMobileFull = magazineMobileFull;
        mMagazineId = magazineId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String magazineXml = JaltetixXmlWrapper.getMagazineMobielFullXmlData(mMagazineMobileFull);
        // The XML is stored under the ID passed to the constructor, not the ID read from the
        // magazine object.
        MagazineResourceManager.getInstance().addMagazineXml(mMagazineId, magazineXml);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        MagazineViewerActivity activity = (MagazineViewerActivity) mRef.get();
        if (activity != null) {
            activity.changaMagazineStoreState();
        }
    }
}
