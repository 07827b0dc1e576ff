package com.jaltetix.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.interfaces.OnRecyclerScrollListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Base for issue-list screens. Issues are fetched in pages, and each scroll callback requests the
 * next page for the same set.
 */
public class ParentIssuesActivity extends ParentSupportDialogActivity implements OnRecyclerScrollListener {

    protected AnimationDrawable frameAnimation;
    protected FragmentTransaction fTrans;
    protected Toolbar toolBar;
    protected TextView tvToolBarTitle;

    protected ViewStub vStubProgress;
    protected int offset;
    private ViewStub mViewStubNoMagazine;
    private RemoteApiManager mRemoteApiManager;
    private Call<Full_MagazineList> mMagazinesCall;
    private Callback<Full_MagazineList> mMagazineListCallback;
    private String mSetId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issues_layout);
        mRemoteApiManager = new RemoteApiManager();
        tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolBar = (Toolbar) findViewById(R.id.toolbar);
    }


    @Nullable @Override public Intent getSupportParentActivityIntent() {
        return super.getSupportParentActivityIntent();
    }

    /**
     * Repeats the last loadMagazineIssues with the stored set id and callback. Until that has run
     * once (as in a screen recreated around a retained list), there is nothing to repeat.
     */
    @Override public void onScrolled() {
        if (mMagazineListCallback != null) loadMagazineIssues(mSetId, mMagazineListCallback);
    }

    @Override public void onDestroy() {
        // Only the most recently enqueued call is kept, so only that request is cancelled here.
        if (mMagazinesCall != null) mMagazinesCall.cancel();
        super.onDestroy();
    }


    protected void showNoMagazine() {
        // The first call looks up the stub and inflates it. If the stub is not found, the field
        // stays null and the lookup is retried next time.
        if (mViewStubNoMagazine == null) {
            mViewStubNoMagazine = (ViewStub) findViewById(R.id.view_stub_no_magazine);
            if (mViewStubNoMagazine != null) mViewStubNoMagazine.inflate();
        } else {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    protected void loadMagazineIssues(String setId, Callback<Full_MagazineList> magazineListCallback) {
        mSetId = setId;
        mMagazineListCallback = magazineListCallback;
        getMagazineIssues(setId, magazineListCallback);
    }

    protected void getMagazineIssues(String setId, Callback<Full_MagazineList> magazineListCallback) {
        // Each call requests the current offset. The callback advances it by the issues received.
        mMagazinesCall = mRemoteApiManager.getSingleMagazineIssueList(setId, offset);
        mMagazinesCall.enqueue(magazineListCallback);
    }

    protected void replaceFragment(Fragment fragment, String fragmentTag, int frame, boolean addToStack) {
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(frame, fragment, fragmentTag);
        // The back-stack entry has no name, so it can only be undone by an unnamed pop.
        if (addToStack) fTrans.addToBackStack(null);
        fTrans.commit();
    }
}
