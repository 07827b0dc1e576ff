/*
 * Base fragment for the library screens: it inflates the shared recycler layout, sets the toolbar
 * title through the host activity, and hands each download-progress broadcast (magazine id plus
 * percent) to the subclass's updateCurrentMagazineDownloadsPercent. Broadcasts are received only
 * between onResume and onPause. Opening a magazine goes through readMagazine. Unprotected
 * magazines launch the viewer at once. Password-protected ones are stored in mMagazineToRead along
 * with the tab and passed to the activity for a privacy check, and
 * onPrivateMagazinePasswordCheckSuccess later resumes the launch. Opening from tab 1 also records
 * the magazine id in the on-device id set read in onCreate.
 */
package com.jaltetix.fragment.mylibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;

import java.util.List;
import java.util.Set;

/**
 * <code>MyLibraryItemFragment</code> represents Abstract Class for MyLibraryItemFragments
 * <br/>
 */
public abstract class MyLibraryItemFragment extends Fragment implements IPrivateMagazineResultListener {
    /**
     * Comes from the "selectedTab" argument, or 1 when the fragment has no arguments. readMagazine
     * overwrites it for protected magazines so the success callback can reuse it.
     */
    protected int selectedTab;
    protected String packageName;
    protected MagazineResourceManager magazineResourceManager;
    /**
     * readMagazineAction adds ids to this set in place; it is not replaced after onCreate.
     */
    protected Set<String> mOnThisDeviceIds;
    protected OnToolbarTitleListener mCallback;
    /**
     * The protected magazine waiting on the privacy check. It is read only by
     * onPrivateMagazinePasswordCheckSuccess.
     */
    private Magazine mMagazineToRead;
    /**
     * Expects both the MAGAZINE_ID and MAGAZINE_DOWNLOAD_PERCENT extras on the intent. The values
     * go straight to the subclass.
     */
    protected BroadcastReceiver downloadMagazineStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String magazineId = intent.getExtras().getString("MAGAZINE_ID");
            final float magazinePercent = intent.getExtras().getFloat("MAGAZINE_DOWNLOAD_PERCENT");
            updateCurrentMagazineDownloadsPercent(magazineId, magazinePercent);

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnToolbarTitleListener. Otherwise attaching fails
            // with a rethrown ClassCastException.
            mCallback = (OnToolbarTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = JaltetixApplication.getContext().getPackageName();
        // Tab 1 is the default. It is also the only tab for which readMagazineAction records
        // on-device ids.
        selectedTab = getArguments() != null ? getArguments().getInt("selectedTab") : 1;
        magazineResourceManager = MagazineResourceManager.getInstance();
        mOnThisDeviceIds = MagazineResInfo.getInstance().getOnThisDeviceIds();
        // Needed so subclasses' onCreateOptionsMenu is invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_recycler_layout, container, false);
        // mCallback is non-null here because onAttach runs before onCreateView.
        mCallback.onToolbarTitleChanged(getResources().getString(R.string.title_library));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action is scoped by the package name, e.g. "<package>.UPDATE_MAGAZINE_STATE_ACTION",
        // so it matches only this app's own broadcasts.
        IntentFilter intentFilter = new IntentFilter(packageName + ".UPDATE_MAGAZINE_STATE_ACTION");
        getContext().registerReceiver(downloadMagazineStateReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two must stay balanced.
        getContext().unregisterReceiver(downloadMagazineStateReceiver);
    }

    public abstract void setMagazines(List<Magazine> magazine);

    protected abstract void updateCurrentMagazineDownloadsPercent(String storedMagazineId, float percent);

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // Uses the magazine and tab saved by readMagazine before the privacy check began.
        readMagazineAction(mMagazineToRead, selectedTab);
    }

    public void readMagazine(Magazine magazine, int selectedTab) {
        if (magazine.isPasswordProtected()) {
            mMagazineToRead = magazine;
            this.selectedTab = selectedTab;
            // When the activity does not implement the privacy-check interface, nothing happens
            // and the magazine is not opened.
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, magazine.getId());
            }
        } else {
            readMagazineAction(magazine, selectedTab);
        }
    }

    /**
     * On tab 1, the first open of a magazine not yet in mOnThisDeviceIds adds its id and asks the
     * viewer to store XML state. Example: id "A" absent gives a true flag, and a second open of
     * "A" gives false. Other tabs always pass false.
     */
    private void readMagazineAction(Magazine magazine, int selectedTab) {
        String magazineId = magazine.getId();
        String layoutType = magazine.getLayoutType();
        boolean storeMagazineXmlState = false;
        if (selectedTab == 1
                && !mOnThisDeviceIds.contains(magazineId)) {
            mOnThisDeviceIds.add(magazineId);
            storeMagazineXmlState = true;
        }
        MagazineViewerActivity.launch(getContext(), magazineId, layoutType, true, storeMagazineXmlState);
    }

    /**
     * @param magazineId magazineId which position index needs to be found.
     * @return return magazine adapter position by magazineId
     */
    protected int getMagazinePosByMagazineId(final List<Magazine> magazines, final String magazineId) {
        // Returns the index of the first magazine whose id equals magazineId. A null or empty
        // list, or no match (including a null magazineId), yields -1.
        if (magazines != null && !magazines.isEmpty()) {
            for (int i = 0; i < magazines.size(); i++) {
                if (magazines.get(i).getId().equals(magazineId)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }
}
