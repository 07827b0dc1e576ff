/*
 * Tablet-style grid of library magazines. The column count comes from device type and orientation,
 * and each item's width is derived from the display width. A long press on a magazine that is on
 * the device starts a contextual action mode for multi-selection, and its delete item deletes
 * every selected magazine. Deletions run RemoveMagazineTask with this fragment as listener, so the
 * adapter drops an item only when onMagazineResRemoveComplete reports it. Download broadcasts copy
 * the adapter's list, set the percent on the matching magazine, and hand the list back to the
 * adapter.
 */
package com.jaltetix.fragment.mylibrary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.libraryadapter.MyLibraryTabAdapter;
import com.jaltetix.asynctask.RemoveMagazineTask;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.OnRemoveMagazineListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>MyLibraryTabItemFragment</code> represents MyLibraryActivity Tab layout Fragment
 * <br/>
 */
public class MyLibraryTabItemFragment extends MyLibraryItemFragment implements ActionMode.Callback, RecyclerView.OnItemTouchListener, OnRemoveMagazineListener {
    /**
     * Download broadcasts whose id equals this value are ignored by
     * updateCurrentMagazineDownloadsPercent.
     */
    protected String removeMagazineId;
    protected String magazineId;
    protected String layoutType;
    private int columnCount;
    /**
     * Non-null only while the contextual action mode is active. onDestroyActionMode resets it so
     * the next long press starts a new mode.
     */
    private ActionMode actionMode;
    private MyLibraryTabAdapter libraryAdapter;
    private GestureDetectorCompat gestureDetector;
    private List<Magazine> mMagazines = new ArrayList<>();

    public static MyLibraryTabItemFragment newInstance() {
        return new MyLibraryTabItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        libraryAdapter = new MyLibraryTabAdapter(getContext());
        libraryAdapter.setOnItemClickListener(new MyLibraryTabAdapter.OnItemClickListener() {
            @Override
            public void onCoverClick(int position) {
                readMagazine(libraryAdapter.getItem(position), selectedTab);
            }

            @Override
            public void onDeleteClick(Magazine magazine, int position) {
                deleteMagazine(magazine, position);
            }
        });

        // Must be set before getItemDimen, which divides by columnCount.
        columnCount = getColumnCount();
        libraryAdapter.setItemDimen(getItemDimen());
        libraryAdapter.setMagazines(mMagazines, selectedTab);
        mRecyclerView.setAdapter(libraryAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // Registers this fragment so every touch reaches the gesture detector in
        // onInterceptTouchEvent.
        mRecyclerView.addOnItemTouchListener(this);

        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                final int idx = mRecyclerView.getChildAdapterPosition(view);
                // A touch that does not land on an item with an adapter position gives -1 and is
                // ignored.
                if (idx != -1) {
                    final String magazineId = libraryAdapter.getMagazines().get(idx).getId();
                    // Only magazines present on the device can be selected for deletion.
                    if (mOnThisDeviceIds.contains(magazineId)) {
                        // The mode is started only once. Later long presses add or remove items
                        // within the same mode.
                        if (actionMode == null) {
                            actionMode = ((FragmentChangeActivity) getActivity()).startSupportActionMode(MyLibraryTabItemFragment.this);
                        }
                        myToggleSelection(idx);
                        super.onLongPress(e);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Hides the search item for this screen. The menu must already contain menu_search when
        // this runs.
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onMagazineResRemoveComplete(String magazineId, int position) {
        // The adapter row is removed only after the task reports that the magazine's resources are
        // gone.
        libraryAdapter.removeMagazine(position);
    }

    /**
     * Algorithm Of Calculating Dimension Of MyLibraryTabAdapter Item
     *
     * @return Dimension Of MyLibraryTabAdapter Item
     */
    private int getItemDimen() {
        // Item width is the display width minus a margin on both sides of every column, divided by
        // the column count. Example: 1200 px width, 8 px margin and 3 columns give (1200 - 3*2*8)
        // / 3 = 1152 / 3 = 384 px.
        int width = DeviceMetricsUtils.getDisplayWidth();
        //  Magazines list margin to left and right
        float margin = getResources().getDimension(R.dimen.redesign_recycle_margin);
        //  Width of one item after subtracting the left and right margin of every column
        int itemWidth = (int) ((width - columnCount * 2 * margin) / columnCount);
        return itemWidth;
    }

    /**
     * @return For Tablet Device function return count of columns based on screen orientation. For
     * Phone Device function return the explore column count.
     */
    private int getColumnCount() {
        // Also assigns the columnCount field as a side effect, besides returning the value.
        if (DeviceMetricsUtils.isTablet()) {
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                columnCount = JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_PORTRAIT;
            } else {
                columnCount = JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE;
            }
        } else {
            columnCount = JaltetixConsts.EXPLORE_COLUMN_COUNT;
        }
        return columnCount;
    }

    @Override
    public void setMagazines(List<Magazine> magazines) {
        this.mMagazines = magazines;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // This placeholder title is replaced by the selection count as soon as myToggleSelection
        // runs.
        actionMode.setTitle("actionmode");
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_library, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_delete:
                final List<Integer> selectedItemPositions = libraryAdapter.getSelectedItems();
                // Walks the selected positions from last to first. When they are in ascending
                // order, this keeps the remaining positions valid if a deletion shifts later
                // items.
                for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                    int currPos = selectedItemPositions.get(i);
                    libraryAdapter.onDeleteClick(currPos);
                }
                // Finishing triggers onDestroyActionMode, which clears the selections and nulls
                // actionMode.
                actionMode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        libraryAdapter.clearSelections();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector only observes events for long presses. Returning false leaves normal
        // scrolling and clicks to the RecyclerView.
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // do nothing here
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing here
    }

    /**
     * Toggles selection of the clicked magazine and updates the ActionMode title.
     *
     * @param idx clicked magazine position in magazineRecycler
     */
    private void myToggleSelection(int idx) {
        libraryAdapter.toggleSelection(idx);
        // Formats the selected_count string with the number of currently selected items.
        String title = getString(R.string.selected_count, libraryAdapter.getSelectedItemCount());
        actionMode.setTitle(title);
    }

    /**
     * Removes Magazine From MyLibrary RecyclerView.
     *
     * @param magazine magazine wich needs to be deleted
     * @param position magazine position in recyclerView
     */
    protected void deleteMagazine(final Magazine magazine, final int position) {
        final String inProgressMagazineId = magazineResourceManager.getInProgressMagazineId();
        final RemoveMagazineTask removeMagazineTask = new RemoveMagazineTask(getContext(), magazine, inProgressMagazineId, position);
        // Without this listener the adapter row would never be removed, since
        // onMagazineResRemoveComplete does the removal.
        removeMagazineTask.addRemoveMagazineListener(this);
        removeMagazineTask.execute();
    }

    @Override
    protected void updateCurrentMagazineDownloadsPercent(final String storedMagazineId, final float percent) {

        // Magazines whose id equals removeMagazineId are neither marked as waiting nor updated.
        if (!storedMagazineId.equals(removeMagazineId)) {
            magazineResourceManager.addWaitingId(storedMagazineId);
            // The copy is a new ArrayList holding the same Magazine objects, so setting the
            // percent also changes the object the adapter already references.
            List<Magazine> magazines = new ArrayList<>();
            if (libraryAdapter.getMagazines() != null) {
                magazines.addAll(libraryAdapter.getMagazines());
                if (magazines.size() > 0) {
                    final int position = getMagazinePosByMagazineId(magazines, storedMagazineId);
                    if (position >= 0) {
                        magazines.get(position).setDownloadsPercent(percent);
                    }
                    // The list is handed back whenever it is non-empty, even when no magazine
                    // matched and no percent changed.
                    libraryAdapter.setMagazines(magazines, selectedTab);
                    libraryAdapter.setCurrentStoredMagazineId(storedMagazineId);

                }
            }
        }
    }

}
