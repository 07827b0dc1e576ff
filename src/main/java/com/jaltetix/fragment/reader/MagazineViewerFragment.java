/*
 * Shows a magazine issue as a horizontal pager of pages, with the activity's toolbar showing the
 * title and download percent, and a circular menu offering grid, share and download actions.
 * Magazine data arrives through setMagazineMobileFull, possibly before the view exists; it is kept
 * in a field and applied again in onViewCreated, where the page count is derived from the preview
 * list and screen orientation, a new adapter is attached and the global page orientation is
 * recorded. The instance is retained across configuration changes, and the saved pager position is
 * converted between single pages and two-page spreads when the orientation changes. Page
 * selections are reported to analytics, and a right swipe on the last preview page opens the
 * purchase screen. The store-on-device flag is a static field of MagazineViewerActivity that this
 * fragment reads, sets and saves.
 */
package com.jaltetix.fragment.reader;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.ImagePagerAdapter;
import com.jaltetix.analytics.JaltetixAnalytics;
import com.jaltetix.asynctask.StoreResOnThisDeviceTask;
import com.jaltetix.asynctask.StoreXmlOnThisDeviceTask;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.DeactivatableViewPager;
import com.jaltetix.customview.circular_menu.CircularMenu;
import com.jaltetix.customview.circular_menu.CircularMenuItem;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.fragment.ThumbnailGridViewerFragment;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.TabPageVisibilityListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * @desc: The layout used to display the list of pages in magazine viewer.
 */

public class MagazineViewerFragment extends Fragment implements TabPageVisibilityListener {

    /**
     * Bundle key for the activity's static store-on-device flag, so the flag survives activity
     * recreation.
     */
    public static final String KEY_STORE_STATE = "key_store_state";

    /**
     * In landscape each pager item is a spread of two pages, so item indexes differ from page
     * indexes.
     */
    public DeactivatableViewPager pager;

    /**
     * Bundle keys for the pager item and the page orientation that item index belongs to.
     */
    private final String CURRENT_PAGE_POS = "CURRENT_PAGE_POS";
    private final String PAGE_ORIENTATION = "PAGE_ORIENTATION";

    private CircularMenu magazineMenu;
    /**
     * May be set before the view exists; setMagazineMobileFull stores it either way and
     * onViewCreated applies it again.
     */
    private MagazineMobileFull magazineMobileFull;
    /* The thumbnail's positions which will be used to display previews */
    private List<Integer> previewPagePositions;
    private ImagePagerAdapter adapter;

    private String appId;
    private String magazineId;
    private String layoutType;
    private Magazine magazine;
    private int currentPagePos;
    private View mToolbarWrapper;
    private Toolbar toolbar;
    private TextView tvTitle;
    private TextView tvPercent;
    private View layoutRoot;
    /**
     * Starts true because the toolbar and menu are shown at first; flipped by displayTitle_Menu
     * and hideTitle_Menu.
     */
    boolean menu_visible = true;

    /**
     * Number of pages handed to the adapter: the issue's page count, or the number of preview
     * pages for a payable issue not yet bought.
     */
    private int thumbnailListCount;
    /**
     * Number of pager items in the current orientation; used only to detect the last item in the
     * touch listener.
     */
    private int pageCount;
    /**
     * Highest download percent shown so far; lower or equal updates are ignored, and it is reset
     * to 0 after purchase.
     */
    private double downloadsPercent;
    /**
     * Last pager item reported by onPageSelected.
     */
    private int seletectPosition;
    private Set<String> mBoughtMagazineIds;
    /**
     * Both are recomputed on every toggle in changeTabPageIndicatorVisibility before the slide
     * animations use them.
     */
    private int actionBarHeight;
    private float initialMenuY;
    /*True in case when crop in MVF is enabled*/
    private boolean mIsCropEnabled = false;
    /**
     * Loaded from resources in onCreateView and checked by isMagazineCropable.
     */
    private String[] mCropableMagazineSetIds;

    /**
     * Called when the pageViewMode from thumbnailGridView fragment is called on frontPage page.
     * Restores the title and percent in the toolbar and displays the viewerSelectedPos thumbnail
     */
    private final BackPressedListener mBackPressedListener = new BackPressedListener() {
        // The grid gives a portrait page index; in landscape it maps to the spread holding it, so
        // page 5 gives 5/2+1 = 3 and page 4 gives 4/2 = 2.
        @Override
        public void onBackPressed(int viewerSelectedPos) {
            showMagazineViewerTitle();
            int selectedPagePos;
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT)
                selectedPagePos = viewerSelectedPos;
            else
                //if page orientation is landscape, according to thumbnail grid (which is displayed in portrait mode )
                // we should select the portrait's value of pager
                if (viewerSelectedPos % 2 == 1) selectedPagePos = viewerSelectedPos / 2 + 1;
                else selectedPagePos = viewerSelectedPos / 2;

            pager.setCurrentItem(selectedPagePos);
        }
    };

    private View.OnTouchListener pagerTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the pager still handles every event; the purchase screen opens only
            // on ACTION_UP of a right swipe on the last item while a preview list exists.
            boolean isSwipeToRight = pager.detectSwipeToRight(event);

            boolean isLastFragment = seletectPosition == pageCount - 1;

            if (isLastFragment && isSwipeToRight && previewPagePositions != null && event.getAction() == MotionEvent.ACTION_UP) {
                navigateToPayment();
            }
            return false;
        }
    };


    public MagazineViewerFragment() {
        //Empty Constructor
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (adapter != null) {
                // Landscape enables setTestEnable from the middle item on: with 10 items,
                // positions 0 to 4 disable it and 5 and up enable it. Portrait always disables it.
                if (!JaltetixApplication.isOrientationPortrait()) {
                    if (position < adapter.getCount() / 2) {
                        pager.setTestEnable(false);
                    } else {
                        pager.setTestEnable(true);
                    }
                } else {
                    pager.setTestEnable(false);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (adapter != null) {
                seletectPosition = position;

                // The current page fragment gets its minimum scale back and is told whether the
                // activity is only changing configuration.
                PageFragment fragment = adapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.setMinimumScale();
                    fragment.onPageSelected(getActivity().isChangingConfigurations(), position);
                }

                int trackPageNumber;
                 /* In case of single page position = page number,
                 * in double pages we need to increase page number accordingly,
                  page count: 0-0, 1-1, 2-3, 3-5, 4-7, etc.*/
                if (JaltetixApplication.isOrientationPortrait()) {
                    trackPageNumber = position;
                } else if (position != 0) {
                    trackPageNumber = position * 2 - 1;
                } else {
                    trackPageNumber = 0;
                }
                JaltetixAnalytics.trackPageView(trackPageNumber);
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bought ids are read once here and re-read only after an activity result in
        // updateMagazineMobileFull.
        super.onCreate(savedInstanceState);
        //Get bought magazines ids list
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
        // Retaining keeps magazineMobileFull and other fields across rotation, so onViewCreated
        // can rebuild the pager without reloading data.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.inner_magazine_view_layout, container, false);

        //Initialize a string array with cropable magazine set ids
        mCropableMagazineSetIds = getResources().getStringArray(R.array.crop_magazine_set_ids);

        // The toolbar views belong to the activity layout, not this fragment's view, so the
        // activity must contain these ids.
        mToolbarWrapper = getActivity().findViewById(R.id.toolbar_wrapper);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvPercent = (TextView) toolbar.findViewById(R.id.tv_percent);
        appId = getResources().getString(R.string.app_id);

        layoutRoot = v.findViewById(R.id.layout_root);

        mIsCropEnabled = getResources().getBoolean(R.bool.enable_crop);

        Drawable gridDarkIcon = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_grid);
        Drawable shareDarkIcon = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_share);
        Drawable downloadDarkIcon = DrawableUtils.getDrawable(getContext(), R.drawable.ic_menu_download);
        // The tags "1", "2" and "3" are the keys under which the items are registered in the menu
        // below.
        CircularMenuItem gridMenu = CircularMenuItem.getInstance(gridDarkIcon, gridDarkIcon.getIntrinsicWidth(), "1");
        CircularMenuItem shareMenu = CircularMenuItem.getInstance(shareDarkIcon, shareDarkIcon.getIntrinsicWidth(), "2");
        CircularMenuItem downloadMenu = CircularMenuItem.getInstance(downloadDarkIcon, downloadDarkIcon.getIntrinsicWidth(), "3");

        magazineMenu = (CircularMenu) v.findViewById(R.id.radial_menu);

        magazineMenu.addMenuItem(gridMenu.getTag(), gridMenu);
        magazineMenu.addMenuItem(shareMenu.getTag(), shareMenu);
        magazineMenu.addMenuItem(downloadMenu.getTag(), downloadMenu);
        gridMenu.setOnCircularMenuPressed(this::gridMenuAction);
        shareMenu.setOnCircularMenuPressed(this::shareMenuAction);
        downloadMenu.setOnCircularMenuPressed(this::downloadMenuAction);


        pager = (DeactivatableViewPager) v.findViewById(R.id.explore_pager);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setOnTouchListener(pagerTouchListener);

        // Only a recreated view restores a position; a first creation leaves the pager at its
        // adapter's default item.
        if (savedInstanceState != null) {
            currentPagePos = savedInstanceState.getInt(CURRENT_PAGE_POS);
            final int savedOrientation = savedInstanceState.getInt(PAGE_ORIENTATION);
            // Runs after the current message, so after onViewCreated has rebuilt the adapter and
            // setMagazineMobileFull has stored the new page orientation. The saved item is converted
            // only when it belongs to a different orientation. Into landscape, portrait page 4 becomes
            // spread 2 and page 5 becomes spread 3. Into portrait, spread 3 becomes page 5.
            new Handler().post(() -> {//page mode is landscape
                if (JaltetixApplication.getPageOrientation() == savedOrientation) {
                    // same orientation, the saved position is used as it is
                } else if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    // convert the portrait page position into the landscape spread position
                    if (currentPagePos % 2 == 1) currentPagePos = currentPagePos / 2 + 1;
                    else currentPagePos = currentPagePos / 2;
                } else currentPagePos = (currentPagePos * 2) - 1;
                pager.setCurrentItem(currentPagePos);
            });
        }
        // The menu stays disabled until setMagazineMobileFull has data and a view to work with.
        magazineMenu.setEnabled(false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reapplies retained data to the new view; while the data is still null this returns early
        // and the layout stays as inflated.
        setMagazineMobileFull(magazineMobileFull);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the static flag saved in onSaveInstanceState, in case the activity's static
            // state was lost.
            MagazineViewerActivity.storeOnThisDeviceState = savedInstanceState.getBoolean(KEY_STORE_STATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The orientation is saved with the item so the restore can tell whether the index needs
        // converting.
        outState.putInt(CURRENT_PAGE_POS, pager.getCurrentItem());
        outState.putInt(PAGE_ORIENTATION, JaltetixApplication.getPageOrientation());
        outState.putBoolean(KEY_STORE_STATE, MagazineViewerActivity.storeOnThisDeviceState);
    }

    @Override
    public void onDestroy() {
        // The instance is retained, so this runs only when the reader closes: the session is sent.
        JaltetixAnalytics.sendAnalytics();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After this request code returns, the bought state is refreshed and, when online,
        // resource storing starts for the current issue.
        if (requestCode == 1414) {
            if (getMagazineMobileFull() != null) {
                updateMagazineMobileFull();
                if (NetworkUtils.isConnected())
                    storeMagazineRes(getMagazineMobileFull());
            }
        }
    }

    /**
     * This method stores magazine on this device
     *
     * @param magazineMobileFull contains all the information need to download magazine
     */
    private void storeMagazineRes(MagazineMobileFull magazineMobileFull) {
        if (NetworkUtils.isConnected()) {
            // Connectivity is checked again here, so callers may skip their own check.
            new StoreResOnThisDeviceTask(getActivity(), magazineMobileFull, false).execute();
        }
    }


    /**
     * Displays/ hides the title and radial menu.
     **/
    @Override
    public void changeTabPageIndicatorVisibility() {
        final float menuPadding = getResources().getDimension(R.dimen.menu_padding);
        final float menuRadius = getResources().getDimension(R.dimen.menu_radius);
        // Distance the menu slides down when hidden; for example a radius of 40 and padding of 10
        // give 40 + 30 = 70.
        initialMenuY = menuRadius + (menuPadding * 3);
        actionBarHeight = DeviceMetricsUtils.getActionBarHeight();

        // Each call flips between hidden and shown, so two calls restore the original state.
        if (menu_visible) {
            hideTitle_Menu();
        } else {
            displayTitle_Menu();
        }
    }

    public void setMagazineMobileFull(MagazineMobileFull magazineMobileFull) {
        this.magazineMobileFull = magazineMobileFull;
        // The field is updated even when the view is missing, so a later onViewCreated can finish
        // the setup.
        if (magazineMobileFull == null || getView() == null)
            return;
        magazineMenu.setEnabled(true);
        layoutRoot.setVisibility(View.VISIBLE);

        magazine = magazineMobileFull.getMagazine();
        // The reading session opens once per shown issue; a rebuilt view keeps the open one.
        JaltetixAnalytics.openSession(magazine.getId());
        layoutType = magazine.getLayoutType();
        final String issueTitle = magazine.getTitle();
        final String magazineSetID = magazine.getSetID();
        // Must run after magazine is assigned, because isCroppable reads its title and volume.
        final boolean isMagazineCroppable = isCroppable(magazineSetID);
        magazineMobileFull.getMagazine().setCroppable(isMagazineCroppable);
        tvTitle.setText(issueTitle);
        thumbnailListCount = magazine.getPageCount();
        //Create previews list in case magazine is payable and not purchased yet
        if (MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds)) {
            previewPagePositions = MagazineUtils.getPreviewPagePositions(magazine.getPreviewPages());
            if (previewPagePositions != null) {
                thumbnailListCount = previewPagePositions.size();
            }
        }

        // Values match Configuration.ORIENTATION_PORTRAIT (1) and ORIENTATION_LANDSCAPE (2); an
        // undefined orientation keeps 2 and leaves pageCount unchanged.
        int orientation = 2;
        if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 2;
            // The first page stands alone and the rest pair up: 9 pages give 9/2+1 = 5 spreads, 10
            // pages give 6.
            pageCount = (thumbnailListCount / 2) + 1;
        } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = 1;
            pageCount = thumbnailListCount;
        }

        // A new adapter is built on every call, so the old page fragments are replaced rather than
        // updated.
        adapter = new ImagePagerAdapter(getFragmentManager(), thumbnailListCount, layoutType);
        adapter.addTabPageIndicatorListener(this);
        adapter.setMagazineMobileFull(magazineMobileFull);
        if (previewPagePositions != null) {
            adapter.setPreviewPagePositions(previewPagePositions);
        }
        pager.setAdapter(adapter);
        // Keeps one page on each side of the current one in memory.
        pager.setOffscreenPageLimit(1);
        // Set after the adapter is attached; the restore posted in onCreateView runs later and
        // compares against this value.
        JaltetixApplication.setPageOrientation(orientation);
    }

    /**
     * Update current instance of magazineMobileFull
     */
    private void updateMagazineMobileFull() {
        // Re-reads bought ids, since a purchase may have completed while the other screen was
        // open.
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
        //Only update the list in case when issue is purchased
        if (!MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds)) {
            thumbnailListCount = magazine.getPageCount();
            downloadsPercent = 0;
            adapter.setPreviewPagePositions(null);

            if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pageCount = (thumbnailListCount / 2) + 1;
            } else if (JaltetixApplication.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pageCount = thumbnailListCount;
            }

            // Resizing the existing adapter keeps the current pager position instead of rebuilding
            // it.
            adapter.setSize(thumbnailListCount);
        }
    }

    public MagazineMobileFull getMagazineMobileFull() {
        return magazineMobileFull;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * updates the new downloads percent for the current magazine.
     * if the strings are not equals or if the new percent is not greater than the current percent
     * doesn't update the toolbar.
     *
     * @param storedMagazineId : The stored magazine id.
     * @param percent          : The new percent.
     */
    public void updateCurrentMagazineDownloadsPercent(String storedMagazineId, float percent) {
        // Updates for another issue or that do not raise the percent are dropped: with 40.0 shown,
        // 35 is ignored and 42.35 is shown as 42.4 followed by a percent sign, formatted in the
        // default locale.
        if (!storedMagazineId.equals(magazineId) || !(percent > downloadsPercent)) {
            return;
        }
        downloadsPercent = percent;
        StringBuilder fPercent;
        // At 100 or more the text is emptied rather than showing a full percentage.
        if (downloadsPercent >= 100) {
            fPercent = new StringBuilder("");
        } else {
            final String percentFormat = "%.1f";
            final String percentText = String.format(Locale.getDefault(), percentFormat, downloadsPercent);
            fPercent = new StringBuilder(percentText);
            fPercent.append("%");
        }

        if (tvPercent != null) {
            tvPercent.setText(fPercent);
        }
    }

    /**
     * Set the magazine title in the toolbar.
     * <p>
     * This method will be called only when the thumbnailGrid fragment will be
     * popped back in the stack.
     */
    public void showMagazineViewerTitle() {
        // Does nothing until magazine data has been set.
        if (magazineMobileFull != null) {
            final String issueTitle = magazineMobileFull.getMagazine().getTitle();
            tvTitle.setText(issueTitle);
            tvPercent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            PageFragment fragment = adapter.getCurrentFragment();
            if (fragment != null) {
                // Passes whether the pause is caused by a configuration change so the page can
                // treat rotation differently from leaving.
                fragment.onPauseInActivity(getActivity().isChangingConfigurations());
            }
        }
        super.onPause();
    }


    /**
     * Displays {@link SubscribeActivity} for purchasing a current magazine from the list of previews
     */
    private void navigateToPayment() {
        SubscribeActivity.launch(getContext(), magazine, 1, true);
    }

    public void showDialog(DialogFragment dialog) {
        // The dialog is shown with an empty tag, so it cannot be found later by tag.
        dialog.show(getFragmentManager(), "");
    }


    final void gridMenuAction() {
        final int selectedTabPosition = pager.getCurrentItem();

        final ThumbnailGridViewerFragment thumbnailGridFragment =
                (ThumbnailGridViewerFragment) FragmentUtils.findChildByTag(this, "thumbnail");
        // Opens the grid only when no child tagged "thumbnail" exists; the grid receives the
        // current item and mBackPressedListener so returning selects the chosen page.
        if (thumbnailGridFragment == null) {
            ArrayList<Integer> previewPages = null;
            if (previewPagePositions == null) {// Do nothing
            } else if (previewPagePositions instanceof ArrayList<?>) {
                // The grid factory takes an ArrayList, so an ArrayList is passed as is and any
                // other list is copied.
                previewPages = (ArrayList<Integer>) previewPagePositions;
            } else {
                previewPages = new ArrayList<>(previewPagePositions);
            }
            FragmentUtils.add(getActivity(), R.id.fragment_container,
                    ThumbnailGridViewerFragment.newFragment(magazineMobileFull,
                            JaltetixConsts.MAGAZINE_READER,
                            previewPages,
                            selectedTabPosition,
                            mBackPressedListener), true, "thumbnail");
        }
    }

    final void downloadMenuAction() {
        // A payable issue goes to purchase; otherwise the issue is saved once, and later taps only
        // show an already-saved message.
        if (MagazineUtils.isIssuePayable(magazine, mBoughtMagazineIds)) {
            navigateToPayment();
        } else if (!MagazineViewerActivity.storeOnThisDeviceState) {
            // The flag is set before the task starts, so a second tap during the save shows the
            // message instead of starting another task.
            MagazineViewerActivity.storeOnThisDeviceState = true;
            Toast.makeText(getContext(), getResources().getString(R.string.message_saved_to_library), Toast.LENGTH_SHORT).show();
            StoreXmlOnThisDeviceTask task = new StoreXmlOnThisDeviceTask((MagazineViewerActivity) getActivity(),
                    magazineMobileFull, magazine.getId());
            task.execute();
        } else {
            showDialogFragment(2, getResources().getString(R.string.message_magazine_already_saved));
        }
    }

    final void shareMenuAction() {
        if (magazineMobileFull != null) shareFragment(magazineMobileFull);
    }

    private void shareFragment(MagazineMobileFull magazine) {
        // Adds the share screen with the current pager item only when no fragment tagged "share"
        // is present.
        final Fragment shareFragment = FragmentUtils.findByTag(getActivity(), "share");
        if (shareFragment == null) {
            FragmentUtils.add(getActivity(), R.id.fragment_container,
                    ShareFragment.newFragment(magazine, pager.getCurrentItem()), true, "share");
        }
    }


    /**
     * Shows dialog fragment with a message description and title
     *
     * @param dialogType  : The dialog style
     * @param description : The description to be displayed
     */
    private void showDialogFragment(int dialogType, String description) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The dialog is added to the back stack, so Back dismisses it.
        ft.addToBackStack(null);
        DialogFragment downloadDialogFragment = MessageDialogFragment.getInstance();
        // A dialog instance that is already added is not shown again, so repeated calls do not
        // stack dialogs.
        if (!downloadDialogFragment.isAdded()) {
            ((MessageDialogFragment) downloadDialogFragment).setDialogType(dialogType);
            ((MessageDialogFragment) downloadDialogFragment).setDescription(description);
            downloadDialogFragment.show(ft, MessageDialogFragment.TAG);
        }
    }

    private boolean isCroppable(@Nullable String magazineSetID) {
        final String huffingtonAppID = "10";
        // True when cropping is enabled globally, the set id is listed, or the title contains a
        // fixed word or the app id is "10" and the volume passes
        // MagazineUtils.isHuffingtonNewIssues.
        return mIsCropEnabled || isMagazineCropable(magazineSetID)
                ||
                ((magazine.getTitle() != null && magazine.getTitle().contains("Huffington") || appId.equals(huffingtonAppID))
                        && MagazineUtils.isHuffingtonNewIssues(magazine.getVolume()));
    }

    private boolean isMagazineCropable(@Nullable String magazineSetID) {
        // An empty or missing list, or a null set id, gives false.
        return mCropableMagazineSetIds != null && mCropableMagazineSetIds.length != 0 && magazineSetID != null
                && Arrays.asList(mCropableMagazineSetIds).contains(magazineSetID);
    }


    private void displayTitle_Menu() {
        menu_visible = true;
        // The toolbar slides from one action-bar height above back to its place while the menu
        // rises from below.
        animateView(mToolbarWrapper, -actionBarHeight, 0f);
        animateView(magazineMenu, initialMenuY, 0.0f);
    }

    private void hideTitle_Menu() {
        menu_visible = false;
        animateView(mToolbarWrapper, 0.0f, -actionBarHeight);
        // Passing true makes the menu call hideMenu once its slide ends.
        animateView(magazineMenu, 0.0f, initialMenuY, true);
    }

    private void animateView(View view, float fromY, float toY) {
        animateView(view, fromY, toY, false);
    }

    private void animateView(View view, float fromY, float toY, boolean hideMenu) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.reset();
        // Fill-after keeps the view at the end offset, because a TranslateAnimation does not move
        // its layout position.
        anim.setDuration(400);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);

        if (hideMenu) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    magazineMenu.hideMenu();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        view.startAnimation(anim);
        // Views stay VISIBLE even when hidden; the hidden state comes from the kept translation
        // and, for the menu, hideMenu.
        view.setVisibility(View.VISIBLE);
    }


}
