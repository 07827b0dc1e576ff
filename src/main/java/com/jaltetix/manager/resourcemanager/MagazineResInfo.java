/*
 * Holds process-wide sets of magazine ids behind a lazily created singleton from getInstance: ids
 * stored on the device, bought ids and subscription set ids. The getters return the live sets, so
 * a change made by one caller is seen by every other user. The setters merge into the existing
 * sets rather than replacing them. Ids leave only through clearIds, which empties bought and
 * subscription ids but leaves on-device ids in place.
 */
package com.jaltetix.manager.resourcemanager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MagazineResInfo {

    private static MagazineResInfo magazineResInfo;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized MagazineResInfo getInstance() {
        if (magazineResInfo == null) {
            magazineResInfo = new MagazineResInfo();
        }
        return magazineResInfo;
    }

    private MagazineResInfo() {
    }

    private Set<String> onThisDeviceIds = new HashSet<>();

    /**
     * Backed by a ConcurrentHashMap, so adds, clears and iteration from several threads do not
     * throw ConcurrentModificationException.
     */
    private Set<String> mBoughtIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private Set<String> mSubscriptionSetIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public Set<String> getOnThisDeviceIds() {
        return onThisDeviceIds;
    }

    public void setOnThisDeviceIds(Set<String> onThisDeviceIds) {
        this.onThisDeviceIds.addAll(onThisDeviceIds);
    }

    public Set<String> getBoughtIds() {
        return mBoughtIds;
    }

    public void setBoughtIds(Set<String> boughtIds) {
        mBoughtIds.addAll(boughtIds);
    }

    public void addBoughtIds(String boughtId) {
        mBoughtIds.add(boughtId);
    }

    public Set<String> getSubscriptionIds() {
        return mSubscriptionSetIds;
    }

    public void setSubscriptionSetIds(Set<String> subscriptionSetId) {
        mSubscriptionSetIds.addAll(subscriptionSetId);
    }

    public void addSubscriptionSetId(String subscriptionSetId) {
        mSubscriptionSetIds.add(subscriptionSetId);
    }

    private void clearSubscriptionSetIds() {
        mSubscriptionSetIds.clear();
    }

    private void clearBoughtIds() {
        mBoughtIds.clear();
    }


    public void clearIds() {
        clearBoughtIds();
        clearSubscriptionSetIds();
    }
}
