/*
 * Hosts the explore screen as two nested child fragments: a magazine pager in container_explore
 * and a category grid inside an ADrawerLayout, on both phone and tablet hosts. Callers hand in
 * data, category URLs, selected positions and the sub-category flag through setters. Values set
 * before the view exists are kept in fields and pushed to the children in onCreateView; later
 * calls forward straight to the children once the pager exists. onCreateView then sizes category
 * items and the drawer peek from screen metrics. Tab and page selections go up to a parent
 * ExploreFragment when there is one, and toolbar updates go to the host activity.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.tablet.ExploreTabCategoryActivity;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.ADrawerLayout;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Explore Inner Fragment -
 * NOTE: Includes PagerFragment and CategoryFragment for both Tablet and Phone
 * NOTE 2 : Handles PagerFragment and CategoryFragment in nested.
 */


public class ExploreInnerFragment extends Fragment {
    private ExplorePagerFragment explorePagerFragment;
    /**
     * Copy of the full tab list owned by this fragment. It is created lazily and refilled in place
     * by setTabsWithMagazinesList.
     */
    private List<TabWithMagazines> tabWithMagazines;
    private TopCategory topCategory;
    private TabWithMagazines tabWithMagazine;
    private TypesWithCategory typesWithCategory;
    private String topCategoryUrl;
    private String subCategoryUrl;
    /**
     * Positions are only stored here and handed to the pager in displayExplorePagerFragment, so
     * setting them after view creation does not reach an existing pager.
     */
    private int mSelectedTabPosition, mSelectedPagePosition;
    protected int itemDimen;
    private int displayWidth;
    private int categoryColumnCount;
    private boolean isSubCategoryLayer;
    private CategoryFragment categoryFragment;
    private ADrawerLayout layoutDrawer;
    private FrameLayout containerExplore;
    private FragmentTransaction fTrans;
    private TextView tvCategory;
    private OnToolbarTitleListener toolBarTitleCallback;
    private OnToolbarListener toolBarCallback;
    private boolean isDraggingEnabled;

    public ExploreInnerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only these two host types are wired up; under any other host both callbacks stay
            // null. Title updates are then skipped, and setUpSearchViewWidth never reaches its
            // callback call.
            if (context instanceof FragmentChangeActivity) {
                toolBarTitleCallback = (OnToolbarTitleListener) context;
                toolBarCallback = (OnToolbarListener) context;
            } else if (context instanceof ExploreTabCategoryActivity) {
                toolBarCallback = (OnToolbarListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read at creation time, so setSubCategoryLayer must run before the fragment
        // is added for the instance to be retained.
        if (isSubCategoryLayer)
            setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.explore_layout, null);

        layoutDrawer = (ADrawerLayout) view.findViewById(R.id.layout_drawer);
        containerExplore = (FrameLayout) view.findViewById(R.id.container_explore);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        // Order matters: the title needs tvCategory, and calculateFragmentPositions needs both
        // layoutDrawer and the categoryFragment assigned by displayCategoryFragment.
        setCategoryTitle();
        displayExplorePagerFragment();
        displayCategoryFragment();
        // Calculate screen width & height
        calculateFragmentPositions();

        if (toolBarTitleCallback != null) {
            toolBarTitleCallback.onToolbarTitleChanged(getResources().getString(R.string.title_explore));
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onDetach() {
        // Only the title callback is cleared here; toolBarCallback keeps its reference.
        toolBarTitleCallback = null;
        super.onDetach();
    }

    /**
     * Records the tab and passes it up when nested in an ExploreFragment, so the parent can
     * restore it the next time it configures this fragment.
     */
    public void onTabSaveSate(int position) {
        mSelectedTabPosition = position;
        if (getParentFragment() instanceof ExploreFragment)
            ((ExploreFragment) getParentFragment()).onTabSaveSate(mSelectedTabPosition);
    }

    public void onPageSelected(int pagerPosition) {
        mSelectedPagePosition = pagerPosition;
        if (getParentFragment() instanceof ExploreFragment)
            ((ExploreFragment) getParentFragment()).onPageSaveSate(mSelectedPagePosition);
    }

    /**
     * Both branches also turn dragging off at the end, unless types were already set on a phone,
     * in which case dragging stays on after view creation. Example on a
     * phone: width 1080 and 3 columns gives itemDimen 360.
     */
    public void calculateFragmentPositions() {

        final int deviceHeight = DeviceMetricsUtils.getDisplayHeightMinusStatus();
        displayWidth = DeviceMetricsUtils.getDisplayWidth();


        // Assign column count
        if (!DeviceMetricsUtils.isTablet()) {
            categoryColumnCount = JaltetixConsts.PHONE_COLUMN_COUNT;
        } else {
            categoryColumnCount = JaltetixConsts.TAB_COLUMN_COUNT;
        }
        // Non-portrait tablets size category items by height, everything else by width.
        if (DeviceMetricsUtils.isTablet() && JaltetixApplication.getPageOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            itemDimen = deviceHeight / categoryColumnCount;
            layoutDrawer.setPeekSize(0, 0, itemDimen, 0);
        } else {
            // Standard instances for width and height of category item  , Can be dynamic or pre-defined.
            itemDimen = displayWidth / categoryColumnCount;
            int titleHeight = DeviceMetricsUtils.getTextViewHeight(tvCategory);
            // The dimension is truncated to int before doubling, so padding appears once above and
            // once below. For example, itemDimen 360, title 60 and padding 16 give a peek of 360 +
            // 60 + 32 = 452.
            int explorePadding = (int) getResources().getDimension(R.dimen.explore_padding) * 2;
            layoutDrawer.setPeekSize(0, 0, 0, itemDimen + titleHeight + explorePadding);
        }
        layoutDrawer.setDraggingEnabled(typesWithCategory != null && !DeviceMetricsUtils.isTablet());
        setUpSearchViewWidth();
        // Reads categoryFragment, so this method may only run after displayCategoryFragment.
        categoryFragment.setCategoryGridItemDimen(itemDimen);
    }

    public int getItemDimen() {
        return itemDimen;
    }

    public void setTabsWithMagazinesList(List<TabWithMagazines> tabWithMagazines) {
        // A null argument empties the local copy. The pager still receives the argument as given,
        // not the copy.
        if (this.tabWithMagazines == null)
            this.tabWithMagazines = new ArrayList<>();
        if (tabWithMagazines != null) {
            this.tabWithMagazines.clear();
            this.tabWithMagazines.addAll(tabWithMagazines);
        } else
            this.tabWithMagazines.clear();
        if (explorePagerFragment != null)
            explorePagerFragment.setTabsWithMagazinesList(tabWithMagazines);
    }

    public void setTabWithMagazines(TabWithMagazines tabWithMagazine) {
        this.tabWithMagazine = tabWithMagazine;
        // A null tab is stored but not forwarded, so the pager keeps its previous tab.
        if (explorePagerFragment != null && tabWithMagazine != null)
            explorePagerFragment.setTabWithMagazines(tabWithMagazine);
    }

    public TabWithMagazines getTabWithMagazines() {
        return tabWithMagazine;
    }

    public void setTypesWithCategory(TypesWithCategory typesWithCategory) {
        // A null value is ignored and the previous categories stay. The forward below happens only
        // after onCreateView has assigned the pager; before that, displayCategoryFragment applies
        // the stored value.
        if (typesWithCategory != null) {
            this.typesWithCategory = typesWithCategory;

            if (explorePagerFragment != null && typesWithCategory != null) {
                categoryFragment.setTypesWithCategory(typesWithCategory);
                // The drawer can be dragged on phones only once categories exist; tablets never
                // enable it here.
                if (!DeviceMetricsUtils.isTablet())
                    layoutDrawer.setDraggingEnabled(true);
            }
        }
    }

    public void setTopCategory(TopCategory topCategory) {
        // Null is ignored. The value is only stored and reaches the category fragment in
        // displayCategoryFragment.
        if (topCategory != null)
            this.topCategory = topCategory;
    }

    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        this.topCategoryUrl = topCategoryUrl;
        this.subCategoryUrl = subCategoryUrl;
    }

    public void setSelectedTabPosition(int selectedTabPosition) {
        mSelectedTabPosition = selectedTabPosition;
    }

    public void setSelectedPagePosition(int selectedPagePosition) {
        mSelectedPagePosition = selectedPagePosition;
    }

    /**
     * Must be set before onCreate and onCreateView. It decides instance retention, whether the
     * category fragment goes on the back stack, and what both children are told.
     */
    public void setSubCategoryLayer(boolean isSubCategoryLayer) {
        this.isSubCategoryLayer = isSubCategoryLayer;
    }

    public void setPagerProgessVisibility(boolean isVisible) {
        // Dereferences the pager without a check, so callers must wait until the view has been
        // created.
        explorePagerFragment.setProgessVisibility(isVisible);
    }

    public void showNoMagazine() {
        explorePagerFragment.showNoMagazine();
    }

    private void setCategoryTitle() {
        // The main host shows the categories title; every other host shows the sub-categories
        // title.
        if (getActivity() instanceof FragmentChangeActivity)
            tvCategory.setText(getResources().getString(R.string.title_categories));
        else
            tvCategory.setText(getResources().getString(R.string.title_subcategories));
    }


    private void displayExplorePagerFragment() {
        // Reuses a child already registered under the tag, as after recreation, and only creates
        // and commits a new one otherwise. Either way the setters below push the current state.
        explorePagerFragment = (ExplorePagerFragment) getChildFragmentManager().findFragmentByTag("explorePager");
        if (explorePagerFragment == null) {
            fTrans = getChildFragmentManager().beginTransaction();
            explorePagerFragment = new ExplorePagerFragment();
            fTrans.replace(R.id.container_explore, explorePagerFragment, "explorePager");
            fTrans.addToBackStack(null);
            // commit is asynchronous, so the setters below configure the instance before it is
            // attached.
            fTrans.commit();
        }

        explorePagerFragment.setTabsWithMagazinesList(tabWithMagazines);
        explorePagerFragment.setTabWithMagazines(tabWithMagazine);
        explorePagerFragment.setSelectedTabPosition(mSelectedTabPosition);
        explorePagerFragment.setCurrentPagePosition(mSelectedPagePosition);
        explorePagerFragment.setSubCategoryLayer(isSubCategoryLayer);
    }

    private void displayCategoryFragment() {
        categoryFragment = (CategoryFragment) getChildFragmentManager().findFragmentByTag("exploreCategory");
        if (categoryFragment == null) {
            fTrans = getChildFragmentManager().beginTransaction();
            categoryFragment = new CategoryFragment();
            fTrans.replace(R.id.container_category, categoryFragment, "exploreCategory");
            // Sub-category layers keep the category fragment off the back stack, while the pager
            // is always added to it.
            if (!isSubCategoryLayer)
                fTrans.addToBackStack(null);
            fTrans.commit();
        }

        categoryFragment.setCategoryUrls(topCategoryUrl, subCategoryUrl);
        // Null top category and types are not pushed. Category URLs are pushed even when null.
        if (topCategory != null)
            categoryFragment.setTopCategory(topCategory);
        if (typesWithCategory != null) {
            categoryFragment.setTypesWithCategory(typesWithCategory);
            if (!DeviceMetricsUtils.isTablet())
                layoutDrawer.setDraggingEnabled(true);
        }

        categoryFragment.setSubCategoryLayer(isSubCategoryLayer);
    }

    private void setUpSearchViewWidth() {
        if (getActivity() != null) {
            // The toolbar gets the screen width minus one category column. For example, 1920 - 300
            // = 1620, where itemDimen in tablet landscape comes from height / columns.
            int width = displayWidth - itemDimen;
            if (DeviceMetricsUtils.isTablet() && JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                // Both branches make the same call. toolBarCallback is set in onAttach only for
                // these two host types, so the checks keep the call off a null callback.
                if (getActivity() instanceof FragmentChangeActivity)
                    toolBarCallback.onToolbarSizeChanged(width);
                else if (getActivity() instanceof ExploreTabCategoryActivity)
                    toolBarCallback.onToolbarSizeChanged(width);
            }
        }
    }
}
