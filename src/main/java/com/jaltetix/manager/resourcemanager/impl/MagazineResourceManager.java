package com.jaltetix.manager.resourcemanager.impl;

import android.text.TextUtils;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.datastorage.StorageUtils;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.manager.resourcemanager.MagazineXmlResourceManager;
import com.jaltetix.manager.resourcemanager.diskcache.MagazineDiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Singleton that tracks magazines stored on this device and the waiting list. The first entry of
 * the waiting list is treated as the magazine in progress.
 */
public class MagazineResourceManager implements MagazineXmlResourceManager {

    private static volatile MagazineResourceManager magazineResourceManager;

    private final String MAGAZINE_ON_THIS_DEVICE_ID_LIST = "MAGAZINE_ON_THIS_DEVICE_ID_LIST";
    private Set<String> onThisDeviceIds;
    private Set<String> waitingIds;
    private LinkedList<MagazineMobileFull> onThisDeviceList = new LinkedList<>();
    private LinkedList<MagazineMobileFull> waitingList = new LinkedList<>();

    private MagazineDiskCache magazineDiskCache;
    private MagazineResInfo magazineResInfo;

    private MagazineResourceManager() {

        magazineDiskCache = MagazineDiskCache.getMagazineDiskCacheInstance();
        magazineResInfo = MagazineResInfo.getInstance();
    }

    /**
     * Must run before getInstance, which returns null until then. The double check relies on the
     * field being volatile.
     */
    public static void initialize() {
        if (magazineResourceManager == null) {
            synchronized (MagazineResourceManager.class) {
                if (magazineResourceManager == null) {
                    magazineResourceManager = new MagazineResourceManager();
                }
            }
        }
    }

    public static MagazineResourceManager getInstance() {
        return magazineResourceManager;
    }

    public Set<String> getOnThisDeviceMagazineIds() {
        // Reloads the set from the disk cache on every call and replaces the in-memory set. Until
        // this has run once, the set is null and addMagazineId does nothing.
        onThisDeviceIds = magazineDiskCache.getMagazineIds(MAGAZINE_ON_THIS_DEVICE_ID_LIST);
        magazineResInfo.setOnThisDeviceIds(onThisDeviceIds);
        return onThisDeviceIds;
    }

    private void addMagazineId(String id) {
        // Empty ids and ids already present are ignored.
        if (!TextUtils.isEmpty(id)
                && onThisDeviceIds != null
                && !onThisDeviceIds.contains(id)) {

            onThisDeviceIds.add(id);
            magazineResInfo.setOnThisDeviceIds(onThisDeviceIds);

            // Persisted after every addition so the stored list matches the in-memory set.
            magazineDiskCache.saveMagazineIds(onThisDeviceIds, MAGAZINE_ON_THIS_DEVICE_ID_LIST);
        }
    }

    /**
     * Only the in-memory set changes here. removeMagazineRes updates the stored list.
     */
    private void removeMagazineId(String id) {
        onThisDeviceIds.remove(id);
        magazineResInfo.setOnThisDeviceIds(onThisDeviceIds);
    }

    /**
     * Synchronized with the waiting list mutators so a removal cannot interleave with an add.
     */
    @Override
    public synchronized void removeMagazine(String id) {
        removeMagazineFromList(waitingList, id);
        removeMagazineFromList(onThisDeviceList, id);
        removeMagazineRes(id);
        removeMagazineId(id);
    }


    @Override
    public void addMagazineXml(String id, String magazineXmlTxt) {
        addMagazineId(id);
        magazineDiskCache.saveXmlTextFile(id, magazineXmlTxt);
    }

    /**
     * Gets magazine xml data from the disk cache
     *
     * @param id Magazine id string
     * @return Magazine xml data
     */
    @Override
    public String getMagazineXml(String id) {
        return magazineDiskCache.getXmlTextFile(id);
    }

    /**
     * Gets all magazine xmls for the given ids
     *
     * @param ids Magazine ids stored on this device
     * @return List of magazine xmls
     */

    public List<String> getOnThisDeviceMagazineXmls(Set<String> ids) {
        List<String> allMagazineXmls = new ArrayList<>();
        // Produces one entry per id, in the iteration order of the set.
        Iterator iterator = ids.iterator();
        while (iterator.hasNext()) {
            allMagazineXmls.add(getMagazineXml((String) iterator.next()));
        }
        return allMagazineXmls;
    }

    /**
     * Removes magazine from disk cache with all resources and xml
     *
     * @param id magazine Id string
     */
    @Override
    public void removeMagazineRes(String id) {
        // Order is stored id list first, then the XML file, then the resource files.
        magazineDiskCache.removeMagazineId(MAGAZINE_ON_THIS_DEVICE_ID_LIST, id);
        magazineDiskCache.removeXmlTextFile(id);
        magazineDiskCache.deleteMagazineRes(id);
    }

    /**
     * Adds magazine to the front of the waiting list, moving it there if already present
     *
     * @param magazineMobileFull Magazine that are waiting to open and show
     */
    public synchronized void addMagazineWaitingList(MagazineMobileFull magazineMobileFull) {
        // Move-to-front. The existing entry is removed first, so the list never holds the same
        // magazine twice. Matching uses MagazineMobileFull.equals.
        if (waitingList.contains(magazineMobileFull)) {
            int index = waitingList.indexOf(magazineMobileFull);
            waitingList.remove(index);
        }

        waitingList.add(0, magazineMobileFull);
    }

    /**
     * Add magazine to stored magazine list where all magazine are previously downloaded
     *
     * @param magazineMobileFull Previously downloaded magazine
     */
    public synchronized void addMagazineOnThisDeviceList(MagazineMobileFull magazineMobileFull) {
        // Appended only when no equal entry is present.
        if (!onThisDeviceList.contains(magazineMobileFull)) {
            onThisDeviceList.add(magazineMobileFull);
        }
    }

    /**
     * Returns the live list, not a copy. The mutators of this manager synchronize on the instance.
     */
    public LinkedList<MagazineMobileFull> getWaitingList() {
        return waitingList;
    }

    /**
     * Get id of current in progress magazine
     *
     * @return Progress magazine id
     */
    public String getInProgressMagazineId() {
        MagazineMobileFull magazineMobileFull = getInProgressMagazine();
        if (magazineMobileFull != null && magazineMobileFull.getMagazine() != null) {
            return magazineMobileFull.getMagazine().getId();
        }

        return null;
    }

    /**
     * Get current magazine that are downloading or waiting in waiting list
     *
     * @return Current magazine object
     */
    private synchronized MagazineMobileFull getInProgressMagazine() {
        MagazineMobileFull inProgressMagazine = null;
        // Returns null when the waiting list is empty.
        if (waitingList != null && waitingList.size() > 0) {
            inProgressMagazine = waitingList.getFirst();
        }
        return inProgressMagazine;
    }

    /**
     * Remove magazine from list
     */
    private void removeMagazineFromList(LinkedList<MagazineMobileFull> list, String id) {
        if (list != null) {
            if (list.size() > 0) {
                int magazinePos = getMagazinePosByMagazineId(list, id);
                // A position of -1 means no magazine with that id was found.
                if (magazinePos > -1 && magazinePos < list.size()) {
                    list.remove(magazinePos);
                }
            }
        }
    }

    /**
     * Removes the first magazine from waiting list
     */
    public synchronized void removeWaitingMagazine() {
        // Does nothing when the list is empty.
        int index = 0;
        if (index < waitingList.size()) {
            waitingList.remove(index);
        }
    }

    /**
     * Adds waiting magazine id
     *
     * @param id Waiting magazine id
     */
    public void addWaitingId(String id) {
        // Created lazily. Insertion order is kept and duplicates are ignored.
        if (waitingIds == null) {
            waitingIds = new LinkedHashSet<>();
        }
        if (!waitingIds.contains(id)) {
            waitingIds.add(id);
        }
    }

    /**
     * Set waiting magazines ids from waiting list for opreation with them
     */
    public synchronized void loadWaitingIds() {
        List<MagazineMobileFull> magazineMobileFulls = getWaitingList();
        // An empty waiting list leaves the previous waitingIds unchanged. Otherwise waitingIds is
        // rebuilt in waiting list order.
        if (magazineMobileFulls != null
                && magazineMobileFulls.size() > 0) {
            waitingIds = new LinkedHashSet<>();
            for (int i = 0; i < magazineMobileFulls.size(); i++) {
                waitingIds.add(magazineMobileFulls.get(i).getMagazine().getId());
            }
        }
    }

    /**
     * Cleans the resource directory.
     * Removes resources of magazines that are not on this device,
     * or all resources if no magazine is on this device.
     */
    public boolean clearDiskCache() {
        // This call also reloads the on-this-device ids from the disk cache.
        Set<String> onThisDeviceIds = getOnThisDeviceMagazineIds();
        boolean isDeleted = true;

        if (onThisDeviceIds != null && onThisDeviceIds.size() > 0) {
            File resDir = StorageUtils.getResDirectory();
            String[] resDirList = resDir != null ? resDir.list() : null;
            if (resDirList != null) {
                // Each child name of the resource directory is treated as a magazine id.
                for (String id : resDirList) {
                    boolean isOnThisDevice = onThisDeviceIds.contains(id);
                    if (!isOnThisDevice) {
                        if (!id.equals(JaltetixConsts.PATH_XML_INFO)) {    // Avoid delete PATH_XML_INFO
                            // Also drops the id from the stored list and deletes its XML file.
                            removeMagazineRes(id);
                        }
                    }
                }
            }
        } else {
            // With no magazine on the device, deleteMagazineRes runs for every entry,
            // PATH_XML_INFO included. XML files and the stored id list are not touched here.
            File resDir = StorageUtils.getResDirectory();
            if (resDir != null) {
                String[] resDirList = resDir.list();
                if (resDirList != null) {
                    for (String id : resDirList) {
                        magazineDiskCache.deleteMagazineRes(id);
                    }
                }
            }
        }
        // Always returns true.
        return isDeleted;
    }

    /**
     * Gets downloaded magazine files count by id
     *
     * @param id Downloaded magazine id
     * @return downloaded files count
     */
    @Override
    public int getMagazineDownloadedResCount(String id) {
        int res = 0;
        File cacheDir = StorageUtils.getSelectedResDirectory(JaltetixApplication.getContext(), id);

        // Counts direct children only. The result is 0 when the directory is missing or cannot be
        // listed.
        if (cacheDir != null && cacheDir.listFiles() != null) {
            res = cacheDir.listFiles().length;
        }

        return res;
    }

    /**
     * Gets magazine index pos int list
     *
     * @param magazineMobileFulls List where file is stored for search
     * @param id                  Magazine id to search
     * @return Position of magazine
     */
    private int getMagazinePosByMagazineId(LinkedList<MagazineMobileFull> magazineMobileFulls, String id) {
        // Returns the first index whose magazine id equals id, or -1.
        if (magazineMobileFulls != null) {
            for (int i = 0; i < magazineMobileFulls.size(); i++) {
                if (magazineMobileFulls.get(i).getMagazine().getId().equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
