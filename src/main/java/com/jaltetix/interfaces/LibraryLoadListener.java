/*
 * Receives loaded magazine lists, for the library and for on-this-device magazines, each with the
 * ids in onThisDeviceIds.
 */
package com.jaltetix.interfaces;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.List;
import java.util.Set;

public interface LibraryLoadListener {
    void updateMagazines(List<Magazine> magazines, Set<String> onThisDeviceIds);

    void updateOnThisDeviceMagazines(List<Magazine> magazines, Set<String> onThisDeviceIds);
}
