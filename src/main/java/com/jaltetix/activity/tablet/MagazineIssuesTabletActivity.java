/*
 * Shows the issues of one magazine set on a tablet and pages through them from the server.
 * onCreate reads the set id, title, passed magazine and search flag from the intent, sets up the
 * toolbar, then creates or reuses the issues fragment by its tag and asks onReTry to load.
 * mIssuesCallback appends each received page to magazineIssues and advances the inherited offset,
 * and setData hands the fragment a copy of the list together with the magazine to select. Without
 * a connection a NoConnectionDialog is shown, and dismissing it leads to the library screen.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentIssuesActivity;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.explore.MagazineIssueFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagazineIssuesTabletActivity extends ParentIssuesActivity implements OnReTryConnectionListener, IShowLibrary {

    MagazineIssueFragment issuesFragment;

    private String setId;

    private Magazine mMagazine;

    private boolean mNavigatedFromSearchScreen;

    private String magazineTitle;

    @Nullable
    private List<Magazine> magazineIssues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issues_layout);
        tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read here and again in handleIntent, which takes the same key from the same intent.
            mNavigatedFromSearchScreen = extras.getBoolean("navigated_from_search", false);
        }

        setupToolbar();
        displayMagazineIssuesFragment();
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
            actionBar.setWindowTitle(null);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
    }

    private void displayMagazineIssuesFragment() {
        handleIntent();
        tvToolBarTitle.setText(magazineTitle);

        // An empty set id skips both the fragment and the load, so only the toolbar and title
        // appear.
        if (!setId.equals("")) {
            // After recreation the fragment manager still holds the tagged fragment, so the
            // existing one is reused and keeps its own list instead of being rebuilt empty.
            issuesFragment = (MagazineIssueFragment) getSupportFragmentManager().findFragmentByTag("magazineIssues");
            if (issuesFragment == null) {
                issuesFragment = MagazineIssueFragment.newFragment(false);
                // On a fresh screen magazineIssues is still null, so this does nothing until the
                // first page arrives.
                setData();
                replaceFragment(issuesFragment, "magazineIssues", R.id.content_frame, false);
            }

            // Runs for a reused fragment too; it only loads when that fragment holds no issues
            // yet.
            onReTry();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            setId = intent.getStringExtra("SET_ID");
            magazineTitle = intent.getStringExtra("MAGAZINE_TITLE");
            mMagazine = intent.getParcelableExtra("MAGAZINE");
            mNavigatedFromSearchScreen = intent.getBooleanExtra("navigated_from_search", false);
        }
    }


    /** Receives a page of the set's issues. */
    private final Callback<Full_MagazineList> mIssuesCallback = new RetrofitCallback<Full_MagazineList>(this) {
        @Override
        public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
            super.onResponse(call, response);
            // Responses are ignored unless isAllowed() holds and the body and its inner response
            // are both present.
            if (isAllowed() && response != null && response.body() != null && response.body().getResponse() != null) {
                if (response.body().getResponse().getStatus() == StatusConstants.STATUS_NO_MAGAZINE) { // No magazines
                    // Past the last page the issues shown stay.
                    if (magazineIssues == null) showNoMagazine();
                } else {
                    // A later page is appended to the issues already received.
                    List<Magazine> issues = response.body().getResponse().getMagazineList();
                    // The offset counts the issues received so far, so the next request continues
                    // after them: with an offset of 20 and a page of 10, the next load starts at
                    // 30.
                    offset += issues.size();
                    // Earlier pages are placed before the new one, so held [a, b] plus page [c]
                    // gives [a, b, c]. This inserts into the list taken from the response body.
                    if (magazineIssues != null) issues.addAll(0, magazineIssues);
                    magazineIssues = issues;
                    setData();
                }
            }
        }

        @Override
        public void onFailure(Call<Full_MagazineList> call, Throwable t) {
            // A failed request only replaces the screen with the no-magazine state when nothing
            // has been received yet.
            if (magazineIssues == null) showNoMagazine();
        }
    };

    @Override
    public void onReTry() {
        // Retrying connection to the server
        if (NetworkUtils.isConnected()) {

            // Loads only when the fragment exists and has no issues, so the list a reused fragment
            // retains is not fetched again.
            if (issuesFragment != null && issuesFragment.getIssues() == null) {
                loadMagazineIssues(setId, mIssuesCallback);
            }
        }
        else if (issuesFragment == null || issuesFragment.getIssues() == null) {
            // Any dialog already showing is removed first, so repeated retries leave a single
            // dialog.
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }

    }

    /**
     * A screen recreated around the retained list has received no page itself: it goes on from the
     * issues the list holds, less the passed magazine when the list ends with it (the fragment may
     * have appended it; if it is the set's, the next page brings it back).
     */
    @Override
    public void onScrolled() {
        if (magazineIssues == null && issuesFragment.getIssues() != null) {
            magazineIssues = new ArrayList<>(issuesFragment.getIssues());
            int last = magazineIssues.size() - 1;
            // For example, a retained list of 21 ending with the passed magazine becomes 20, and
            // the offset below becomes 20.
            if (mMagazine.getId().equals(magazineIssues.get(last).getId())) magazineIssues.remove(last);
            offset = magazineIssues.size();
            loadMagazineIssues(setId, mIssuesCallback);
        } else {
            super.onScrolled();
        }
    }

    @Override
    public void onDismiss() {
        navigateToLibrary();
    }
    @Override
    public void navigateToLibrary() {
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing this screen together with CLEAR_TOP keeps the library activity from stacking a
        // second copy above this one.
        finish();
    }


    private void setData() {
        if (magazineIssues != null) {
            // The index is -1 when the passed magazine is not among the received issues.
            int index = MagazineUtils.findIndexByMagazineId(magazineIssues, mMagazine);
            // The fragment is told to drop one magazine only when it was opened from search and
            // the passed magazine is not in the list.
            issuesFragment.setShouldRemoveOneMagazine(mNavigatedFromSearchScreen && index == -1);
            // The list's own entry is preferred, so the selection matches an item of the list the
            // fragment shows.
            issuesFragment.setSelectedMagazine(index != -1 ? magazineIssues.get(index) : mMagazine);
            // A copy, since the fragment may append the passed magazine to its list.
            issuesFragment.setIssues(new ArrayList<>(magazineIssues), false);
        }
    }

}
