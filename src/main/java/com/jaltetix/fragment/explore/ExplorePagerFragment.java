/*
 * Shows magazines in a ViewPager with a row of tab titles above it and a circle indicator below,
 * inside a parent that must be an ExploreInnerFragment. Data arrives through
 * setTabsWithMagazinesList (several tabs) or setTabWithMagazines (one tab), and each calls
 * display(), which does nothing until onCreateView has built the view. After the first layout the
 * pager width is recorded and display() runs again, so tablet margins are computed from a real
 * width. Tab clicks and page changes are reported to the parent, and item pages call
 * setBlurredBackground with their cover bitmap.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.ExplorePageAdapter;
import com.jaltetix.customview.viewpagerindicator.CirclePageIndicator;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.ipadtabs.TabWithMagazines;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class ExplorePagerFragment extends Fragment {

    /**
     * Last page reported by the page-change listener; setBlurredBackground blurs only for the page
     * whose position equals this value, so it starts at page 0.
     */
    protected int selectedPosition;
    /**
     * Holds a copy of the caller's list, so later changes to the caller's list do not reach the
     * pager.
     */
    private ArrayList<TabWithMagazines> tabWithMagazines = new ArrayList<>();

    private List<String> tabTitles;
    private List<Magazine> magazines;

    private View view;
    private ViewPager pager;
    private LinearLayout layoutExploreTab;
    private View layoutContent;

    private View viewPogress;

    private boolean isDeviceTablet;

    /**
     * Index into tabWithMagazines that displayMultiplyTabContent reads, so it must be below that
     * list's size or the get call throws.
     */
    private int selectedTabPosition;

    private CirclePageIndicator indicator;

    private ExplorePageAdapter explorePageAdapter;

    private TabWithMagazines tabWithMagazine;

    private ViewStub mViewStubNoMagazine;
    /**
     * Page that the pager and indicator jump to whenever content is rebuilt; a tab click resets it
     * to 0.
     */
    private int selectedPagePosition;
    /**
     * Stays 0 until the first global layout, so any displayContent call before then gives zero
     * tablet padding and margins.
     */
    private int viewPagerWidth;
    /**
     * Uses the application context rather than the fragment's, so tabs can be inflated even when
     * the fragment is detached.
     */
    private LayoutInflater inflater = (LayoutInflater) JaltetixApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * When false, setBlurredBackground ignores every bitmap it gets.
     */
    private boolean isSubCategoryLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.explore_pager_layout, container, false);
        layoutExploreTab = (LinearLayout) view.findViewById(R.id.layout_explore_tab);
        pager = (ViewPager) view.findViewById(R.id.explore_pager);
        layoutContent = view.findViewById(R.id.layout_content);
        viewPogress = view.findViewById(R.id.view_progress);
        viewPogress.setVisibility(View.GONE);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        isDeviceTablet = DeviceMetricsUtils.isTablet();
        int PAGER_INDICATOR_HEIGHT;
        int PAGER_PADDING_TOP;
        int contentHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
        // In tablet landscape only the content width shrinks by the parent's item size; otherwise
        // the height is set to what remains below the tabs, e.g. 1800 - 300 item - 40 indicator -
        // 2*16 padding = 1428.
        if (isDeviceTablet && JaltetixApplication.getPageOrientation() != Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = DeviceMetricsUtils.getDisplayWidth() - getItemDimen();
        } else {
            PAGER_INDICATOR_HEIGHT = (int) getResources().getDimension(R.dimen.text_medium_size);
            PAGER_PADDING_TOP = ((int) getResources().getDimension(R.dimen.explore_padding)) * 2;
            contentHeight = DeviceMetricsUtils.getDisplayHeightMinusStatus() - getItemDimen() - PAGER_INDICATOR_HEIGHT - PAGER_PADDING_TOP;
            layoutParams.height = contentHeight;
        }
        // Forwards each selected page to the parent; the cast fails if the parent is not an
        // ExploreInnerFragment.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                ((ExploreInnerFragment) getParentFragment()).onPageSelected(selectedPosition);
            }
        });
        // Posting runs the jump after onCreateView returns and uses whatever selectedPagePosition
        // holds at that time, including values set after this method.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(selectedPagePosition);
            }
        });

        // Runs once after the first layout, when the pager width is known, then removes itself so
        // later layouts do not rebuild the adapter.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPagerWidth = pager.getWidth();

                display();

                // The removal method was renamed in API 16, so older devices need the deprecated
                // name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return view;
    }

    /**
     * Item pages call this with their cover; only the page currently selected in a sub-category
     * layer gets blurred, and only while the fragment has a context.
     */
    public void setBlurredBackground(Bitmap bmp, int currentPagePosition) {
        if (isSubCategoryLayer && selectedPosition == currentPagePosition && getContext() != null) {
            Blurry.with(getContext())
                    .radius(25)
                    .sampling(1)
                    .color(getResources().getColor(R.color.blur_transparent))
                    .async()
                    .capture(bmp)
                    .bmpInto((ImageView) view.findViewById(R.id.blurring_view));
        }
    }

    public void setSelectedTabPosition(int selectedTabPosition) {
        this.selectedTabPosition = selectedTabPosition;
    }

    /**
     * Same effect as setCurrentPagePosition; it only takes effect on the next content rebuild or
     * the posted jump.
     */
    public void setSelectedPagePosition(int selectedPagePosition) {
        this.selectedPagePosition = selectedPagePosition;
    }

    public void setCurrentPagePosition(int pagerPosition) {
        selectedPagePosition = pagerPosition;
    }

    public void setSubCategoryLayer(boolean isSubCategoryLayer) {
        this.isSubCategoryLayer = isSubCategoryLayer;
    }

    /**
     * Copies the list, or clears it for null, then redraws; an empty list makes display fall back
     * to the single tab if one was set.
     */
    public void setTabsWithMagazinesList(List<TabWithMagazines> tabWithMagazines) {
        if (tabWithMagazines != null) {
            this.tabWithMagazines.clear();
            this.tabWithMagazines.addAll(tabWithMagazines);
        } else {
            this.tabWithMagazines.clear();
        }
        display();
    }

    /**
     * A null argument keeps the previous tab but still triggers a redraw.
     */
    public void setTabWithMagazines(TabWithMagazines tabWithMagazine) {
        if (tabWithMagazine != null) {
            this.tabWithMagazine = tabWithMagazine;
        }
        display();
    }

    /**
     * Both the tablet width and the phone height in onCreateView depend on this parent value.
     */
    public int getItemDimen() {
        return ((ExploreInnerFragment) getParentFragment()).getItemDimen();
    }

    /**
     * Must be called after onCreateView, since viewPogress is assigned there.
     */
    public void setProgessVisibility(boolean isVisible) {
        viewPogress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The first call inflates the stub; later calls set visibility through the same stub reference
     * instead of inflating again.
     */
    public void showNoMagazine() {
        if (mViewStubNoMagazine == null) {
            mViewStubNoMagazine = (ViewStub)getView().findViewById(R.id.view_stub_no_magazine);
            mViewStubNoMagazine.inflate();
        } else {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A non-empty multi-tab list takes priority over the single tab, and content is rebuilt before
     * the tab row.
     */
    private void display(){
        if (tabWithMagazines != null && tabWithMagazines.size() > 0 && view != null) {
            displayMultiplyTabContent();
            displayMuyltiplyTabs();
        } else if (tabWithMagazine != null && view != null) {
            displaySingleTabContent();
            displaySingleTab();
        }
    }

    /**
     * tabsSize is set before displayTabs because that loop reads it, not tabTitles, for its count.
     */
    private void displayMuyltiplyTabs() {
        tabTitles = new ArrayList<>();
        for (int i = 0; i < tabWithMagazines.size(); i++) {
            tabTitles.add(tabWithMagazines.get(i).getName());
        }
        tabsSize = tabWithMagazines.size();
        displayTabs();
    }

    private void displaySingleTab(){
        tabTitles = new ArrayList<>();
        tabTitles.add(tabWithMagazine.getName());
        tabsSize = 1;
        displayTabs();
    }

    /**
     * Number of tab views displayTabs builds; it must match the size of tabTitles.
     */
    private int tabsSize;
    private void displayTabs(){

        final int unselectedColor = getResources().getColor(R.color.color8_30);
        final int selectedColor = getResources().getColor(R.color.color8);
        final int underLineColor = getResources().getColor(R.color.color6);

        if(inflater != null) {
            // Clears the old tab row so that repeated display calls do not stack duplicate tabs.
            layoutExploreTab.removeAllViews();
            for (int i = 0; i < tabsSize; i++) {
                final View tabView = inflater.inflate(R.layout.explore_top_tab, null);
                final TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
                ImageView ivTabUnderLine = (ImageView) tabView.findViewById(R.id.iv_tab_underline);
                // The tab at selectedTabPosition gets the underline, full color and bold text; the
                // others get faded, normal text.
                if (i == selectedTabPosition) {
                    ivTabUnderLine.setVisibility(View.VISIBLE);
                    ivTabUnderLine.setBackgroundColor(underLineColor);
                    tvTabTitle.setTextColor(selectedColor);
                    tvTabTitle.setTypeface(null, Typeface.BOLD);
                } else {
                    ivTabUnderLine.setVisibility(View.GONE);
                    tvTabTitle.setTextColor(unselectedColor);
                    tvTabTitle.setTypeface(null, Typeface.NORMAL);
                }
                tvTabTitle.setText(tabTitles.get(i));
                // The index stored here is read back in the click handler to learn which tab was
                // pressed.
                tabView.setTag(i);
                layoutExploreTab.addView(tabView);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tab index and page reset are stored even with one tab, but
                        // restyling, the parent callback and the content rebuild happen only when
                        // there are two or more tabs.
                        selectedTabPosition = (int) view.getTag();
                        selectedPagePosition = 0;
                        int tabCount = layoutExploreTab.getChildCount();
                        if (tabCount > 1) {
                            for (int tabIndex = 0; tabIndex < tabCount; tabIndex++) {
                                View tabView = layoutExploreTab.getChildAt(tabIndex);
                                TextView tvTabTitle = (TextView) tabView.findViewById(R.id.tv_tab_title);
                                ImageView ivTabUnderLine = (ImageView) tabView.findViewById(R.id.iv_tab_underline);
                                if (selectedTabPosition == tabIndex) {
                                    tvTabTitle.setTypeface(null, Typeface.BOLD);
                                    ivTabUnderLine.setVisibility(View.VISIBLE);
                                    ivTabUnderLine.setBackgroundColor(underLineColor);
                                    tvTabTitle.setTextColor(selectedColor);
                                    ((ExploreInnerFragment) getParentFragment()).onTabSaveSate(selectedTabPosition);
                                    // Rebuilding here shows the clicked tab's magazines, starting
                                    // from page 0 because of the reset above.
                                    displayMultiplyTabContent();
                                } else {
                                    tvTabTitle.setTypeface(null, Typeface.NORMAL);
                                    ivTabUnderLine.setVisibility(View.GONE);
                                    tvTabTitle.setTextColor(unselectedColor);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            Log.i("iflater", " "+inflater);
        }
    }


    /**
     * Refills one reused list from the selected tab, e.g. selectedTabPosition 2 loads the third
     * tab's magazines, and then rebuilds the adapter.
     */
    private void displayMultiplyTabContent() {
        if (magazines == null) {
            magazines = new ArrayList<>();
        } else {
            magazines.clear();
        }
        magazines.addAll(tabWithMagazines.get(selectedTabPosition).getMagazines());
        displayContent();
    }

    /**
     * Same refill as the multi-tab case, taking magazines from the single tab.
     */
    private void displaySingleTabContent() {
        if (magazines == null) {
            magazines = new ArrayList<>();
        } else {
            magazines.clear();
        }
        magazines.addAll(tabWithMagazine.getMagazines());
        displayContent();
    }


    /**
     * Each call builds a new adapter, empty when the list is empty, and moves both the pager and
     * the indicator to selectedPagePosition. On tablets PAGE_MARGIN is the width
     * divided by 14 in portrait or by 8 in landscape. For example, a width of 1400 in portrait
     * gives a margin of 100 and padding of 200 on each side. Turning off clipToPadding lets
     * neighbouring pages show inside that padding. If this runs before layout, viewPagerWidth is 0
     * and all margins are 0.
     */
    private void displayContent(){
        if (magazines != null && view != null) {
            // Pages are hosted by this fragment's child manager, and the adapter is sized to the
            // current magazine count.
            explorePageAdapter = new ExplorePageAdapter(getChildFragmentManager(), magazines.size());
            explorePageAdapter.setMagazines(magazines);
            pager.setAdapter(explorePageAdapter);
            // The indicator is rebound after the new adapter so its circle count follows the new
            // page count.
            indicator.setViewPager(pager);
            indicator.notifyDataSetChanged();
            indicator.setCurrentItem(selectedPagePosition);
            pager.setCurrentItem(selectedPagePosition);
            if (isDeviceTablet) {
                int dividerCount;
                if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    dividerCount = 14;
                } else {
                    dividerCount = 8;
                }
                int PAGE_MARGIN = viewPagerWidth / dividerCount;
                pager.setPadding(PAGE_MARGIN * 2, 0, PAGE_MARGIN * 2, 0);
                pager.setClipToPadding(false);

                if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    // Pages get a gap between them only in portrait; in landscape they touch, and
                    // only the side padding remains.
                    pager.setPageMargin(PAGE_MARGIN);
                } else {
                    pager.setPageMargin(0);
                }
            }
        }
    }

}
