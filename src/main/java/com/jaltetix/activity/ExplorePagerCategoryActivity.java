/*
 * Screen that shows one top-level category as tabs in a ViewPager under a collapsing toolbar with
 * a background image. handleIntent reads the top category from the intent, inserts a synthetic
 * first tab named Popular and builds the tab titles, which setUpViewPager then turns into one
 * fragment per tab. Fragments report attached positions through onCurrentPageAttach; when a page
 * is selected its background is shown and the backgrounds of the other reported positions are
 * preloaded through Glide. Scrolling the app bar fades an overlay and hides the background at half
 * height.
 */
package com.jaltetix.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.ExplorePagerCategoryAdapter;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.fragment.explore.ExplorePagerCategoryFragment;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.interfaces.CurrentPageAttachListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

public class ExplorePagerCategoryActivity extends ParentSupportDialogActivity implements AppBarLayout.OnOffsetChangedListener,
        CurrentPageAttachListener, IShowLibrary {


    private TextView tvCancel, tvToolBarTitle;
    private ExplorePagerCategoryAdapter eplorePagerCategoryAdapter;
    private List<Category> topCategories;
    private String subCategoryUrl, topCategoryUrl, topKey;
    private TopCategory topCategory;
    private List<String> categoryNames;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ImageView ivBackground;
    protected AnimationDrawable frameAnimation;
    private View viewTransparent;
    /**
     * Filled by onCurrentPageAttach and emptied on every page selection, so it only holds
     * positions attached since the last selection.
     */
    private List<Integer> currentPositions = new ArrayList<>();

    private Toolbar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityOrientation();
        setContentView(R.layout.explore_pager_category_layout);

        // Portrait is requested after setActivityOrientation, so this later request is the one
        // that stands.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        viewTransparent = (View) findViewById(R.id.view_transparent);
        appBarLayout.addOnOffsetChangedListener(this);
        tvToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        // handleIntent must run after ivBackground is found, since it loads the first background
        // into it, and before the title and pager are set, since it fills topKey, topCategories
        // and categoryNames.
        handleIntent();
        setupToolbar();
        tvToolBarTitle.setText(topKey);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        setUpViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_explore, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case R.id.menu_search:
                startSearchActivity();
                break;

            default:
                // Items other than search are not consumed here.
                result = false;
                break;

        }
        return result;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The background hides only at exactly minus half the bar height; offsets are negative
        // while the bar collapses.
        if (verticalOffset == -appBarLayout.getHeight() / 2) {

            ivBackground.setVisibility(View.GONE);
        } else {

            ivBackground.setVisibility(View.VISIBLE);
        }

        // Half the height uses integer division. Example: height 400 gives 200, offset -100 gives
        // alpha 0.5, offset -200 gives alpha 1; larger collapses give values above 1.
        float alpha = Math.abs((float) verticalOffset / (appBarLayout.getHeight() / 2));
        viewTransparent.setAlpha(alpha);
    }

    /**
     * Remembers attached page positions so their backgrounds can be preloaded
     */
    @Override
    public void onCurrentPageAttach(int currentPosition) {

        currentPositions.add(currentPosition);
    }

    @Override
    public void navigateToLibrary() {

        Intent intent = new Intent(this, FragmentChangeActivity.class);
        intent.putExtra("request_show_library", true);
        // CLEAR_TOP returns to an existing library activity in the task and closes the screens
        // above it; this screen also finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Setup the toolbar
     */
    private void setupToolbar() {

        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

    }


    private void setUpViewPager() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps one page on each side alive besides the current one.
        viewPager.setOffscreenPageLimit(1);
        setUpViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);

                String selectedUrl = getCoolapsingBackgroundUrl(position);
                gDisplayImage(new GlideImage(selectedUrl), ivBackground);

                // Preloads the backgrounds of every reported position other than the selected one,
                // so swiping to them can show a cached image.
                for (int i = 0; i < currentPositions.size(); i++) {

                    if (!currentPositions.get(i).equals(position)) {

                        gLoadImage(new GlideImage(getCoolapsingBackgroundUrl(currentPositions.get(i))));
                    }
                }

                currentPositions.clear();
            }
        });
    }

    private String getCoolapsingBackgroundUrl(int position) {
        String collapsiongBackgroundUrl;
        if (topCategory != null) {

            // The local topKey shadows the field and holds the raw key, not the capitalised title.
            String subKey = topCategories.get(position).getKey();
            String topKey = topCategory.getKey();

            // Position 0 is the synthetic Popular tab, so it uses the top category URL; other tabs
            // use their own sub category key.
            if (position == 0) {

                collapsiongBackgroundUrl = UrlParserUtils.topCategoryUrlParser(topCategoryUrl, topKey, "R", "2");
            } else {

                collapsiongBackgroundUrl = UrlParserUtils.subCategoryUrlParser(subCategoryUrl, topKey, subKey, "R", "2");
            }
        } else {

            // An empty URL is returned when no top category was received.
            collapsiongBackgroundUrl = "";
        }

        return collapsiongBackgroundUrl;
    }

    private void setUpViewPager(ViewPager viewPager) {

        eplorePagerCategoryAdapter = new ExplorePagerCategoryAdapter(getSupportFragmentManager());

        // Index i in categoryNames matches index i in topCategories because handleIntent builds
        // the names from that list; tab 0 gets the top category's own id.
        for (int i = 0; i < categoryNames.size(); i++) {
            ExplorePagerCategoryFragment explorePagerCategoryFragment = new ExplorePagerCategoryFragment();
            explorePagerCategoryFragment.setCategoryId(topCategories.get(i).getId());
            eplorePagerCategoryAdapter.addFrag(explorePagerCategoryFragment);
        }
        eplorePagerCategoryAdapter.addFragmentTitleList(categoryNames);
        viewPager.setAdapter(eplorePagerCategoryAdapter);
    }

    /**
     * Reads the category data sent with the starting intent
     */
    private void handleIntent() {

        Intent intent = getIntent();
        topCategory = intent.getParcelableExtra("TOP_CATEGORY");
        subCategoryUrl = intent.getStringExtra("SUB_CATEGORY_URL");
        topCategoryUrl = intent.getStringExtra("TOP_CATEGORY_URL");

        topCategories = topCategory.getCategories();

        topKey = topCategory.getKey();

        // Capitalises only the first letter for the title, e.g. SHOES or shoes becomes Shoes.
        topKey = topKey.substring(0, 1).toUpperCase() + topKey.substring(1).toLowerCase();

        // A bare Category carrying the top category id becomes tab 0, so the first tab loads the
        // top category itself.
        Category category = new Category();
        category.setId(topCategory.getId());

        topCategories.add(0, category);

        if (topCategory != null) {

            if (categoryNames == null) {

                categoryNames = new ArrayList<>();
            }

            for (int i = 0; i < topCategories.size(); i++) {

                if (i == 0) {

                    // Tab 0 is always titled Popular; the other tabs use the sub category names.
                    categoryNames.add("Popular");
                } else {

                    categoryNames.add(topCategories.get(i).getName());
                }
            }
        }

        gDisplayImage(new GlideImage(getCoolapsingBackgroundUrl(0)), ivBackground);
        // Warms the cache for tab 1, when there is at least one sub category.
        if (topCategories.size() > 1) {
            gLoadImage(new GlideImage(getCoolapsingBackgroundUrl(1)));
        }

    }

    private void gDisplayImage(GlideImage glideImage, ImageView ivCover) {

        // Memory caching stays on, so an image preloaded by gLoadImage can be served here.
        Glide
                .with(JaltetixApplication.getContext(), 1)
                .load(glideImage)
                .skipMemoryCache(false)
                .into(ivCover);
    }

    private void gLoadImage(GlideImage glideImageBackground) {

        // Loads the image with no target view, only to fill Glide's caches for a later
        // gDisplayImage.
        Glide.with(JaltetixApplication.getContext(), 1)
                .load(glideImageBackground)
                .skipMemoryCache(false)
                .into(-1, -1);
    }

}
