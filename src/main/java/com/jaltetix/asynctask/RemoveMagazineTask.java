/*
 * Deletes a stored magazine's resources in the background. If that magazine is the one named by
 * inProgressMagazineId, onPreExecute first shuts down the Glide request manager on the UI thread.
 * After the removal, doInBackground starts MagazineResDownloadService again. onPostExecute then
 * reports the removed ID and its list position to the listener, if one was added.
 */
package com.jaltetix.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.OnRemoveMagazineListener;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.service.MagazineResDownloadService;

public class RemoveMagazineTask extends AsyncTask<Void, Void, String> {

    private String inProgressMagazineId;
    private String removedMagazineId;
    private Magazine magazine;
    private Context context;
    private int position;

    private MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();
    private OnRemoveMagazineListener onRemoveMagazineListener;


    public RemoveMagazineTask(Context context, Magazine magazine, String inProgressMagazineId, int position) {
        this.context = context;
        this.magazine = magazine;
        this.inProgressMagazineId = inProgressMagazineId;
        this.position = position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The ID is read here because onPreExecute runs before doInBackground, which relies on
        // removedMagazineId being set.
        removedMagazineId = magazine.getId();
        if (!TextUtils.isEmpty(inProgressMagazineId) && inProgressMagazineId.equals(removedMagazineId)) {
            stopCurrentMagazineDownload();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        magazineResourceManager.removeMagazine(removedMagazineId);

        // the removed magazine's download was stopped, resume the download service
        if (!TextUtils.isEmpty(inProgressMagazineId) && removedMagazineId.equals(inProgressMagazineId)) {
            continueResDownloadService();
        }

        return removedMagazineId;
    }

    @Override
    protected void onPostExecute(String magazineId) {
        if (onRemoveMagazineListener != null) {
            onRemoveMagazineListener.onMagazineResRemoveComplete(removedMagazineId, position);
        }
    }

    public void addRemoveMagazineListener(OnRemoveMagazineListener onRemoveMagazineListener) {
        this.onRemoveMagazineListener = onRemoveMagazineListener;
    }

    private void stopCurrentMagazineDownload() {
        Glide.with(JaltetixApplication.getContext(), 2)
                .onDestroy();
    }

    /**
     * Uses the Context given to the constructor to start the service.
     */
    public void continueResDownloadService() {
        Intent myServiceIntent = new Intent(context, MagazineResDownloadService.class);
        context.startService(myServiceIntent);
    }

}
