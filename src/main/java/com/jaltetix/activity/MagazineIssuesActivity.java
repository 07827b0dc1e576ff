/*
 * Screen listing one magazine's issues in an IssuesFragment, with the magazine, set id and title
 * taken from the starting intent. onCreate reads the intent and shows the fragment before
 * configuring the toolbar, and the offline dialog is raised through onReTry; dismissing that
 * dialog navigates to the library.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.fragment.IssuesFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

public class MagazineIssuesActivity extends ParentIssuesActivity implements OnToolbarTitleListener, OnReTryConnectionListener, IShowLibrary {

    private Magazine magazine;
    private String setId;
    private String magazineTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // displayMagazineIssuesFragment runs first, reading the intent and setting the title
        // before the action bar is configured.
        displayMagazineIssuesFragment();
        setupToolbar();
    }

    /**
     * Shows the no connection dialog when the device is offline
     */
    @Override
    public void onReTry() {

        // Any existing dialog under the same tag is removed first, so repeated retries while
        // offline leave a single dialog; nothing happens when connected.
        if (!NetworkUtils.isConnected()) {

            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);

            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    /**
     * Changes toolbar title
     *
     * @param title New title
     */
    @Override
    public void onToolbarTitleChanged(final String title) {

        tvToolBarTitle.setText(title);
    }

    /**
     * Navigates to the library on dismiss
     */
    @Override
    public void onDismiss() {

        navigateToLibrary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == android.R.id.home) {

            // The up arrow behaves like the back button.
            onBackPressed();
        } else {

            result = super.onOptionsItemSelected(item);

        }

        return result;
    }

    @Override
    public void navigateToLibrary() {

        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // CLEAR_TOP returns to an existing library activity in the task, and finishing here
        // removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Setup the toolbar
     */
    private void setupToolbar() {

        setSupportActionBar(toolBar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {


            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
            actionBar.setWindowTitle(null);
            actionBar.setHomeAsUpIndicator(R.drawable.back);
        }
    }

    /**
     * Show magazine issues
     */
    private void displayMagazineIssuesFragment() {

        handleIntent();

        tvToolBarTitle.setText(magazineTitle);

        // Nothing is shown when SET_ID is missing or empty; otherwise the connection is checked
        // before the fragment is added.
        if (!TextUtils.isEmpty(setId)) {
            onReTry();

            // Reuses a fragment already registered under this tag, as after recreation, so a
            // second copy is not added.
            IssuesFragment issuesFragment = (IssuesFragment) FragmentUtils.findByTag(this, "magazineIssues");

            if (issuesFragment == null) {

                issuesFragment = IssuesFragment.newFragment(magazine);
                replaceFragment(issuesFragment, "magazineIssues", R.id.content_frame, false);
            }
        }
    }

    private void handleIntent() {

        Intent intent = getIntent();

        // With no intent the fields stay null, and the title is set to null.
        if (intent != null) {

            magazine = intent.getParcelableExtra("MAGAZINE");
            setId = intent.getStringExtra("SET_ID");
            magazineTitle = intent.getStringExtra("MAGAZINE_TITLE");
        }
    }
}
