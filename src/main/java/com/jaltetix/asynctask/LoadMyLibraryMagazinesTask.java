/*
 * Builds the magazine list for one of two library tabs. In the background it reads the IDs and
 * stored XML of magazines kept on this device. It parses each non-empty XML, marks the magazine as
 * stored and fills in its downloaded count, total resource count and download percentage. For tab
 * 1 these device magazines are merged into the list given to the constructor; for tab 2 or any
 * other value, only the device list is returned. onPostExecute hands the result and the device ID
 * set to the listener method for the tab, so addLibraryLoadListener must be called before the task
 * finishes.
 */
package com.jaltetix.asynctask;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.dataparser.JaltetixXmlWrapper;
import com.jaltetix.interfaces.LibraryLoadListener;
import com.jaltetix.manager.resourcemanager.impl.MagazineResourceManager;
import com.jaltetix.manager.resourcemanager.util.MagazineResPaths;
import com.jaltetix.qozix.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LoadMyLibraryMagazinesTask extends AsyncTask<Void, Void, List<Magazine>> {

    private List<Magazine> mOnThisDeviceMagazines = new ArrayList<>();
    private List<Magazine> mAllMagazines;
    private Set<String> mOnThisDeviceIds;

    private LibraryLoadListener libraryLoadListener;
    private int mSelectedTab;

    private MagazineResourceManager magazineResourceManager = MagazineResourceManager.getInstance();

    public LoadMyLibraryMagazinesTask(List<Magazine> allMagazines, int selectedTab) {
        // The incoming list is copied only for tab 1, the only branch that reads mAllMagazines,
        // and a null list becomes an empty copy. For other tabs the field stays null.
        mSelectedTab = selectedTab;
        if (mSelectedTab == 1) {
            mAllMagazines = new ArrayList<>();
            if (allMagazines != null) {
                mAllMagazines.addAll(allMagazines);
            }
        }
    }

    @Override
    protected List<Magazine> doInBackground(Void... params) {

        mOnThisDeviceIds = magazineResourceManager.getOnThisDeviceMagazineIds();
        if (mOnThisDeviceIds != null && mOnThisDeviceIds.size() > 0) {
            List<String> onThisDeviceXmls = magazineResourceManager.getOnThisDeviceMagazineXmls(mOnThisDeviceIds);
            ArrayList<MagazineMobileFull> magazineMobileFullList = new ArrayList<>();
            int len = onThisDeviceXmls.size();
            for (int i = 0; i < len; i++) {
                String fullMagazineXml = onThisDeviceXmls.get(i);
                // Empty XML strings are skipped, so the device list can be shorter than the ID
                // set.
                if (!onThisDeviceXmls.get(i).equals("")) {
                    MagazineMobileFull magazineMobileFull = JaltetixXmlWrapper.getMagazineMobileFull1(fullMagazineXml);
                    magazineMobileFullList.add(magazineMobileFull);
                }
            }
            for (MagazineMobileFull magazineMobileFull : magazineMobileFullList) {
                magazineMobileFull.getMagazine().setStoredMagazineState(true);
                mOnThisDeviceMagazines.add(loadMagazineWithResDownloadCount(magazineMobileFull));
            }
        }

        switch (mSelectedTab) {
            case 1:
                // With no device magazines, tab 1 returns the constructor's copy unchanged and not
                // reversed.
                if (mOnThisDeviceIds != null && mOnThisDeviceIds.size() > 0) {
                    mAllMagazines = getAllMergedMagazines();
                }
                return mAllMagazines;
            case 2:
                return mOnThisDeviceMagazines;
            default:
                return mOnThisDeviceMagazines;
        }
    }

    @Override
    protected void onPostExecute(List<Magazine> magazines) {
        super.onPostExecute(magazines);
        if (libraryLoadListener != null) {
            // For a tab value other than 1 or 2, the background work still runs, but no listener
            // method is called.
            switch (mSelectedTab) {
                case 1:
                    libraryLoadListener.updateMagazines(magazines, mOnThisDeviceIds);
                    break;
                case 2:
                    libraryLoadListener.updateOnThisDeviceMagazines(magazines, mOnThisDeviceIds);
                    break;
            }
        }
    }

    public void addLibraryLoadListener(LibraryLoadListener libraryLoadListener) {
        this.libraryLoadListener = libraryLoadListener;
    }

    /**
     * Merge Magazines from All Magazines and the magazines stored on this device
     */
    private List<Magazine> getAllMergedMagazines() {
        // For each device magazine, every entry in the full list with the same ID is replaced by
        // the device copy, and count tallies the entries that did not match. If nothing matched,
        // the magazine is marked removable and appended. For example, full [A,B] and device [B,C]
        // give [A,B,C], which is reversed to [C,B,A].
        if (mAllMagazines.size() > 0) {
            for (int i = 0; i < mOnThisDeviceMagazines.size(); i++) {
                int count = 0;
                for (int j = 0; j < mAllMagazines.size(); j++) {
                    if (mOnThisDeviceMagazines.get(i).getId().equals(mAllMagazines.get(j).getId())) {
                        mAllMagazines.set(j, mOnThisDeviceMagazines.get(i));
                    } else {
                        count = count + 1;
                    }
                }
                if (count != 0 && count == mAllMagazines.size()) {
                    mOnThisDeviceMagazines.get(i).setRemoveable(true);
                    mAllMagazines.add(mOnThisDeviceMagazines.get(i));
                }
            }
        } else {
            // When the full list is empty, every device magazine is marked removable and the
            // result is just the device list, reversed.
            for (int i = 0; i < mOnThisDeviceMagazines.size(); i++) {
                mOnThisDeviceMagazines.get(i).setRemoveable(true);
            }
            mAllMagazines.addAll(mOnThisDeviceMagazines);
        }
        Collections.reverse(mAllMagazines); //Reverse magazines list order
        return mAllMagazines;
    }

    private Magazine loadMagazineWithResDownloadCount(MagazineMobileFull magazineMobileFull) {

        Magazine magazine = magazineMobileFull.getMagazine();
        String magazineId = magazineMobileFull.getMagazine().getId();
        int downloadedImageCount = magazineResourceManager.getMagazineDownloadedResCount(magazineId);
        MagazineResPaths magazineResPaths = new MagazineResPaths(magazineMobileFull);
        int magazineTotalResCount = magazineResPaths.getMagazineResTotalCount();
        magazine.setDownloadsResCount(downloadedImageCount);
        magazine.setTotalResCount(magazineTotalResCount);
        // Dividing by a float keeps the fraction. For example, 30 of 120 resources gives 25.0,
        // where integer division would give 0.
        magazine.setDownloadsPercent((downloadedImageCount / (float) magazineTotalResCount) * 100);

        return magazine;
    }

}
