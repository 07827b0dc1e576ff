/*
 * Shows a list or grid of categories through TypesWithCategoryAdapter and starts a detail activity
 * when an item is tapped. The host supplies data before or after the view exists. Values set early
 * are kept in fields and handed to the adapter in onCreateView. setTypesWithCategory and
 * setTopCategory also push straight to an adapter that already exists, while the URL, item size
 * and layer setters only store their values. The subcategory-layer flag decides, at tap time,
 * whether the position indexes the top-category list or the single top category's categories, and
 * so which activity opens.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.ExplorePagerCategoryActivity;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.tablet.ExploreTabCategoryActivity;
import com.jaltetix.activity.tablet.ExploreTabSubCategoryActivity;
import com.jaltetix.adapter.TypesWithCategoryAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.CategoryImages;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.data.category.TypesWithCategory;
import com.jaltetix.interfaces.OnToolbarListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

    private OnToolbarListener toolBarCallback;
    private OnToolbarTitleListener toolBarTitleCallback;
    private RecyclerView categoryGridView;
    private TypesWithCategoryAdapter typesWidthCategoryAdapter;

    /**
     * Read at tap time, so it only has to be set before the user taps, not before the view is
     * built.
     */
    private boolean isSubCategoryLayer;
    /**
     * Created on first use and appended to by every setTypesWithCategory call, never replaced or
     * cleared.
     */
    private ArrayList<TopCategory> topCategories;
    private TopCategory topCategory;
    private String topCategoryUrl;
    private String subCategoryUrl;
    private String title;
    /**
     * Read only in onCreateView, so a value set after the view exists does not reach the adapter
     * until the view is rebuilt.
     */
    private int itemDimen;

    public CategoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Only a FragmentChangeActivity host gets its toolbar callbacks cast; any other host
            // leaves both fields null instead of failing.
            if (context instanceof FragmentChangeActivity) {
                toolBarTitleCallback = (OnToolbarTitleListener) context;
                toolBarCallback = (OnToolbarListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    /**
     * Set in onCreateView; only the phone grid passes it to its layout manager, and tablets use a
     * single-line LinearLayoutManager instead.
     */
    private int categoryColumnCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_layout, null);
        RecyclerView categoryGridView = (RecyclerView) view.findViewById(R.id.grid_category);
        RecyclerView.LayoutManager mLayoutManager;
        if (DeviceMetricsUtils.isTablet()) {
            categoryColumnCount = JaltetixConsts.TAB_COLUMN_COUNT;
            mLayoutManager = new LinearLayoutManager(getActivity());

            int pageOrientation = JaltetixApplication.getPageOrientation();
            // A page orientation of 1 scrolls the tablet list sideways; any other value scrolls it
            // vertically.
            if (pageOrientation == 1) {
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            }
        } else {
            categoryColumnCount = JaltetixConsts.PHONE_COLUMN_COUNT;
            mLayoutManager = new GridLayoutManager(getActivity(), categoryColumnCount);
        }
        categoryGridView.setLayoutManager(mLayoutManager);
        categoryGridView.setHasFixedSize(true);
        typesWidthCategoryAdapter = new TypesWithCategoryAdapter();
        // The item size is given to the adapter before any data, using whatever
        // setCategoryGridItemDimen stored earlier, or 0 if it was never called.
        typesWidthCategoryAdapter.setItemDimen(itemDimen);

        typesWidthCategoryAdapter.setOnItemClickListener(new TypesWithCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is used directly as an index, so it relies on the adapter
                // showing items in the same order as topCategories or topCategory.getCategories().
                if (!isSubCategoryLayer) {
                    if (topCategories != null) {
                        displayLayer2Category(topCategories.get(position));
                    }
                } else {
                    if (topCategory != null) {
                        Category category = topCategory.getCategories().get(position);
                        displayLayer3Category(category.getId(), category.getName());
                    }
                }
            }
        });

        categoryGridView.setAdapter(typesWidthCategoryAdapter);

        // Hands over anything the host set before the view existed; these may still be null if no
        // setter has run yet.
        typesWidthCategoryAdapter.setTopCategories(topCategories);
        typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);

        typesWidthCategoryAdapter.setTopCategory(topCategory);


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the title callback is released here; toolBarCallback keeps its reference.
        toolBarTitleCallback = null;
    }

    /**
     * Ignores a null argument. Otherwise it overwrites both image URLs from the given
     * categoryImages and appends its top categories to the accumulated list.
     */
    public void setTypesWithCategory(TypesWithCategory typesWithCategory) {
        if (typesWithCategory != null) {
            if (topCategories == null) {
                topCategories = new ArrayList<>();
            }
            CategoryImages categoryImages = typesWithCategory.getCategoryImages();
            subCategoryUrl = categoryImages.getSubCategory();
            topCategoryUrl = categoryImages.getTopCategory();

            topCategories.addAll(typesWithCategory.getTopCategories());

            if (typesWidthCategoryAdapter != null) {
                typesWidthCategoryAdapter.setTopCategories(topCategories);
                typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            }
        }
    }

    /**
     * A null argument leaves the stored top category as it was, but the adapter is still given the
     * argument itself.
     */
    public void setTopCategory(TopCategory topCategory) {
        if (topCategory != null) {
            this.topCategory = topCategory;
        }
        if (typesWidthCategoryAdapter != null) {
            typesWidthCategoryAdapter.setCategoryUrls(topCategoryUrl, subCategoryUrl);
            typesWidthCategoryAdapter.setTopCategory(topCategory);
        }
    }

    /**
     * Only stores the URLs; they reach the adapter on the next onCreateView or setTopCategory, and
     * setTypesWithCategory overwrites them.
     */
    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        this.topCategoryUrl = topCategoryUrl;
        this.subCategoryUrl = subCategoryUrl;
    }

    public void setCategoryGridItemDimen(int itemDimen) {
        this.itemDimen = itemDimen;
    }

    public void setSubCategoryLayer(boolean subCategoryLayer) {
        isSubCategoryLayer = subCategoryLayer;
    }

    private void displayLayer2Category(TopCategory topCat) {
        startActivity(topCat);
    }

    private void displayLayer3Category(String categoryId, String categoryName) {
        startActivity(categoryId, categoryName);
    }

    /**
     * Tablets open ExploreTabCategoryActivity and phones open ExplorePagerCategoryActivity; both
     * get the two image URLs and the tapped TopCategory under the same extra keys.
     */
    private void startActivity(TopCategory topCat) {
        Intent explorePagerCategoryIntent;
        if (DeviceMetricsUtils.isTablet()) {
            explorePagerCategoryIntent = new Intent(getContext(), ExploreTabCategoryActivity.class);
        } else {
            explorePagerCategoryIntent = new Intent(getContext(),
                    ExplorePagerCategoryActivity.class);
        }
        explorePagerCategoryIntent.putExtra("SUB_CATEGORY_URL", subCategoryUrl);
        explorePagerCategoryIntent.putExtra("TOP_CATEGORY_URL", topCategoryUrl);
        explorePagerCategoryIntent.putExtra("TOP_CATEGORY", topCat);

        startActivity(explorePagerCategoryIntent);
    }

    /**
     * Opens ExploreTabSubCategoryActivity on every device, passing only the category id and name.
     */
    private void startActivity(String categoryId, String categoryName) {
        Intent explorePagerCategoryIntent = new Intent(getContext(),
                ExploreTabSubCategoryActivity.class);
        explorePagerCategoryIntent.putExtra("CATEGORY_ID", categoryId);
        explorePagerCategoryIntent.putExtra("CATEGORY_NAME", categoryName);
        startActivity(explorePagerCategoryIntent);
    }
}
