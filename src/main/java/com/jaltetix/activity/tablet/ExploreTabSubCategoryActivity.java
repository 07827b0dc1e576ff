/*
 * Tablet screen listing the sub-categories of one category. handleIntent reads the category id and
 * name from the intent, the name goes into the toolbar, and an ExplorePagerCategoryFragment
 * receives the id and is added under a fixed tag, or reused from the fragment manager after
 * recreation. The fragment container is padded at the top by the theme's action bar height, and
 * the search menu item opens search.
 */
package com.jaltetix.activity.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.fragment.explore.ExplorePagerCategoryFragment;
import com.jaltetix.interfaces.IShowLibrary;

/**
 * <strong>ExploreTabSubCategoryActivity</strong><br/>
 * This class represents the sub categories for every category for the explore tab on tablets
 */
public class ExploreTabSubCategoryActivity extends ParentSupportDialogActivity implements IShowLibrary {
    private String categoryId;
    private String categoryName;

    /**
     * Holds the most recent transaction built by replaceFragment.
     */
    private FragmentTransaction fTrans;
    private ExplorePagerCategoryFragment exploreSubCategoryFragment;

    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explore_category_layout);
        // Runs right after setContentView, because it needs the container view to exist.
        setContainerTopPadding();
        handleIntent();
        setupToolbar();
        setupActionBar();
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvTitle.setText(categoryName);
        displayExploreSubCategoryFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled and returns true; every other id returns false.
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

    private void setContainerTopPadding() {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // If the theme has no actionBarSize the padding stays 0; otherwise the dimension is
        // converted to pixels, so a 56dp value on a density of 2 gives 112 px.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        View layoutContainer = findViewById(R.id.fragment_container);
        layoutContainer.setPadding(0, actionBarHeight, 0, 0);
    }

    private void handleIntent() {
        Intent data = getIntent();
        categoryId = data.getStringExtra("CATEGORY_ID");
        categoryName = data.getStringExtra("CATEGORY_NAME");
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

    private void displayExploreSubCategoryFragment() {
        // The fragment is reused by tag after recreation; only a new instance gets the category id
        // and is added.
        exploreSubCategoryFragment = (ExplorePagerCategoryFragment) getSupportFragmentManager().findFragmentByTag("exploreSubCategory");
        if (exploreSubCategoryFragment == null) {
            exploreSubCategoryFragment = new ExplorePagerCategoryFragment();
            // Only the id reaches the fragment; the name is used solely for the toolbar title.
            exploreSubCategoryFragment.setCategoryId(categoryId);
            replaceFragment(exploreSubCategoryFragment, "exploreSubCategory", R.id.fragment_container, false);
        }
    }

    private void replaceFragment(Fragment fragment, String fragmentTagName, int container, boolean addToStack) {
        fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(container, fragment, fragmentTagName);
        if (addToStack) {
            fTrans.addToBackStack(null);
        }
        fTrans.commit();
    }

    @Override
    public void navigateToLibrary() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing FragmentChangeActivity and clears the
        // activities above it, the extra asks it to show the library, and this screen then
        // finishes.
        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
