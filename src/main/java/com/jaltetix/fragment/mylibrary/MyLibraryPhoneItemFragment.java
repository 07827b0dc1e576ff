/*
 * Phone layout of the library: it shows the magazines in a vertical RecyclerView list whose cover
 * width is derived from the display width. Cover taps go to readMagazine. Delete taps remove the
 * item from the adapter at once and then run RemoveMagazineTask in the background. Download
 * broadcasts from the base class set the percent on the matching magazine in mMagazines and redraw
 * the list.
 */
package com.jaltetix.fragment.mylibrary;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.util.Attributes;
import com.jaltetix.R;
import com.jaltetix.adapter.libraryadapter.MyLibraryPhoneAdapter;
import com.jaltetix.asynctask.RemoveMagazineTask;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>MyLibraryPhoneItemFragment</code> MyLibraryActivity Phone layout Fragment
 * <br/>
 */
public class MyLibraryPhoneItemFragment extends MyLibraryItemFragment {
    private MyLibraryPhoneAdapter libraryAdapter;
    /**
     * The adapter is built with whatever list this field holds when onCreateView runs.
     * setMagazines only swaps the field's reference.
     */
    private List<Magazine> mMagazines = new ArrayList<>();

    public static MyLibraryPhoneItemFragment newInstance() {
        return new MyLibraryPhoneItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        libraryAdapter = new MyLibraryPhoneAdapter(getContext(), mMagazines);
        // Single mode lets only one row's swipe menu be open at a time.
        libraryAdapter.setMode(Attributes.Mode.Single);
        libraryAdapter.setOnItemClickListener(new MyLibraryPhoneAdapter.OnItemClickListener() {
            @Override
            public void onCoverClick(int position) {
                readMagazine(libraryAdapter.getItem(position), selectedTab);
            }

            @Override
            public void onDeleteClick(int position) {
                deleteMagazine(position);
            }
        });

        // The adapter receives the tab when it is created and again on every download update.
        libraryAdapter.setSelectedTab(selectedTab);
        recyclerview.setAdapter(libraryAdapter);
        calculateCoverWidth();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base onResume re-registers the download receiver first. The list is then redrawn to
        // show any state changed while paused.
        libraryAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMagazines(List<Magazine> magazines) {
        this.mMagazines = magazines;
    }

    /**
     * Counts Cover Width based on phone screen size.
     */
    private void calculateCoverWidth() {
        int paddingInPxLeft = getResources().getDimensionPixelSize(R.dimen.redesign_medium_side_padding);
        // Shows about two and a half covers across the screen, minus the side padding. Example: a
        // 1080 px display with 32 px padding gives 1080 / 2.5 = 432, minus 32 = 400 px.
        int coverWidth = (int) (DeviceMetricsUtils.getDisplayWidth() / 2.5f) - paddingInPxLeft;
        libraryAdapter.setCoverWidth(coverWidth);
    }

    /**
     * Removes Magazine From MyLibrary RecyclerView.
     *
     * @param position magazine position in recyclerView
     */
    private void deleteMagazine(int position) {

        // The magazine is fetched before removeMagazine, which would otherwise shift positions.
        final Magazine magazine = libraryAdapter.getItem(position);
        final String inProgressMagazineId = magazineResourceManager.getInProgressMagazineId();

        // The row is removed before the task starts, so the list updates without waiting for file
        // removal. No completion listener is attached here.
        libraryAdapter.removeMagazine(position);

        final RemoveMagazineTask removeMagazineTask = new RemoveMagazineTask(getContext(), magazine, inProgressMagazineId, position);
        removeMagazineTask.execute();
    }

    @Override
    protected void updateCurrentMagazineDownloadsPercent(String storedMagazineId, float percent) {
        LogUtils.i(storedMagazineId);
        // Every broadcast id is marked as waiting, even when it is not in the displayed list.
        magazineResourceManager.addWaitingId(storedMagazineId);
        if (!mMagazines.isEmpty()) {
            int position = getMagazinePosByMagazineId(mMagazines, storedMagazineId);
            if (position >= 0) {
                mMagazines.get(position).setDownloadsPercent(percent);
                // The adapter is told which magazine is downloading and the current tab, then the
                // whole list is redrawn.
                libraryAdapter.setCurrentStoredMagazineId(storedMagazineId);
                libraryAdapter.setSelectedTab(selectedTab);
                libraryAdapter.notifyDataSetChanged();
            }
        }
    }
}
