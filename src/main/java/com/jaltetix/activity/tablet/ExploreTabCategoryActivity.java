/*
 * Tablet screen for one top category. handleIntent reads the TopCategory and two category URLs,
 * the toolbar shows the category name, and an ExploreInnerFragment in sub-category mode is added,
 * or reused by its tag, and then given magazines. loadMagazinesL2 fetches only while the fragment
 * holds no tab data and wraps the result in a single "POPULAR" tab; when offline with no data it
 * shows a NoConnectionDialog, whose retry and dismiss paths come back through onReTry and
 * onDismiss. The pending request is kept in mMagazinesCall so onDestroy can cancel it.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.explore.ExploreInnerFragment;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ExploreTabCategoryActivity extends ParentSupportDialogActivity implements OnReTryConnectionListener, OnToolbarListener, IShowLibrary {
    private String topCategoryUrl;
    private String subCategoryUrl;
    private TopCategory topCategory;
    private ArrayList<Magazine> magazines;

    private ExploreInnerFragment exploreInnerFragment;

    private RemoteApiManager remoteApiManager;
    /**
     * Holds the latest magazine request so onDestroy can cancel it.
     */
    private Call<Full_MagazineList> mMagazinesCall;

    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_category_layout);
        // Must exist before displayExploreInnerFragment, which starts the first load.
        remoteApiManager = new RemoteApiManager();
        // Has to run before the title is set, because topCategory is read from the intent here.
        handleIntent();
        TextView tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvToolBarTitle.setText(topCategory.getName());
        setupToolbar();
        setupActionBar();
        displayExploreInnerFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here and returns true; every other id returns false.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                startSearchActivity();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private void setupToolbar() {
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupActionBar() {
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setWindowTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    @Override
    public void onReTry() {
        // Retry reruns the full connectivity and data check rather than forcing a new request.
        loadMagazinesL2();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a response from reaching the fragment after this activity is gone.
        if (mMagazinesCall != null) {
            mMagazinesCall.cancel();
        }
        super.onDestroy();
    }

    private void displayExploreInnerFragment() {
        // After recreation the fragment is found by tag and reused; the category setters run only
        // for a new instance, but the load check below runs in both cases.
        exploreInnerFragment = (ExploreInnerFragment) getSupportFragmentManager().findFragmentByTag("exploreInnerL2");
        if (exploreInnerFragment == null) {
            exploreInnerFragment = new ExploreInnerFragment();
            exploreInnerFragment.setTopCategory(topCategory);
            exploreInnerFragment.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            exploreInnerFragment.setSubCategoryLayer(true);
            replaceFragment(exploreInnerFragment, "exploreInnerL2", R.id.fragment_container, false);
        }
        loadMagazinesL2();
    }

    private void loadMagazinesL2() {
        if (NetworkUtils.isConnected()) {
            // If the fragment already holds tab data, for example after rotation, no request is
            // sent and only the progress indicator is hidden.
            if (exploreInnerFragment.getTabWithMagazines() == null) {
                getL2Magazines(topCategory.getId(), "");
            } else {
                exploreInnerFragment.setPagerProgessVisibility(false);
            }
        } else if (exploreInnerFragment.getTabWithMagazines() == null) {
            FragmentUtils.removeByTag(this, NoConnectionDialog.TAG, true);
            FragmentUtils.showDialog(this, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
        }
    }

    private void getL2Magazines(String categoryTypeId, String categoryId) {
        // Requests by the top category id with an empty category id; the call is stored so it can
        // be cancelled.
        mMagazinesCall = remoteApiManager.getMagazineListWithSelectedCategory(categoryTypeId, categoryId, 0);
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(this) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                // Returns early when isAllowed() is false or the body or its response is missing,
                // leaving the progress indicator as it is.
                if (!isAllowed() || response == null || response.body() == null || response.body().getResponse() == null) {
                    return;
                }
                exploreInnerFragment.setPagerProgessVisibility(false);

                // A no-magazine status shows the empty state; any other status wraps the list in
                // one tab named "POPULAR".
                if (response.body().getResponse().getStatus() == StatusConstants.STATUS_NO_MAGAZINE) {
                    exploreInnerFragment.showNoMagazine();
                } else {
                    magazines = response.body().getResponse().getMagazineList();
                    TabWithMagazines tabWithMagazine = new TabWithMagazines();
                    tabWithMagazine.setName("POPULAR");
                    tabWithMagazine.setMagazines(magazines);
                    exploreInnerFragment.setTabWithMagazines(tabWithMagazine);
                }
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                // A failed request only hides the progress indicator; no connection dialog is
                // shown from here.
                exploreInnerFragment.setPagerProgessVisibility(false);
            }
        });
    }

    /**
     * The tag given here is what displayExploreInnerFragment looks up to reuse the fragment.
     */
    private void replaceFragment(Fragment fragment, String fragmentTagName, int container, boolean addToStack) {
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(container, fragment, fragmentTagName);
        if (addToStack) {
            fTrans.addToBackStack(null);
        }
        fTrans.commit();
    }

    private void handleIntent() {
        Intent data = getIntent();
        topCategory = data.getParcelableExtra("TOP_CATEGORY");
        topCategoryUrl = data.getStringExtra("TOP_CATEGORY_URL");
        subCategoryUrl = data.getStringExtra("SUB_CATEGORY_URL");
    }

    @Override
    public void onToolbarVisibilityChanged(boolean visible) {
//do nothing
    }

    @Override
    public void onToolbarSizeChanged(int width) {
        // The new width comes from the caller; the toolbar gets fresh RelativeLayout params with
        // wrap_content height, replacing its previous params.
        toolBar.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDismiss() {
        // Dismissing the dialog leaves this screen for the library rather than keeping an empty
        // page.
        navigateToLibrary();
    }

    @Override
    public void navigateToLibrary() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing FragmentChangeActivity in the task and clears
        // the activities above it, the extra asks it to show the library, and this screen then
        // finishes.
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
