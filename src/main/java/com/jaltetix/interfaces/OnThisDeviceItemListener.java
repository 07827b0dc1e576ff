package com.jaltetix.interfaces;

/**
 * Item actions on a device list, addressed by magazine position and, for reading, page position.
 */
public interface OnThisDeviceItemListener {
    void showDialog(int magazinePosition);

    void readMagazine(int magazinePosition, int pagePosition);

    void removeMagazine(int magazinePosition);
}
