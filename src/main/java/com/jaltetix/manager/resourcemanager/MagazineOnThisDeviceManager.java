/*
 * Declares how a magazine, along with its cache key and XML text, is recorded as stored on this
 * device.
 */
package com.jaltetix.manager.resourcemanager;

import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;

public interface MagazineOnThisDeviceManager {

    public void addMagazine(MagazineMobileFull magazine, String cacheKey, String xmlTxt);

}
