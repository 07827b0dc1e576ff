/*
 * Runs MagazineResourceManager's clearDiskCache in the task's doInBackground and returns no
 * result.
 */
package com.jaltetix.asynctask;

import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.qozix.os.AsyncTask;

public class ClearDiskCacheTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        MagazineResourceManager.getInstance().clearDiskCache();
        return null;
    }
}
