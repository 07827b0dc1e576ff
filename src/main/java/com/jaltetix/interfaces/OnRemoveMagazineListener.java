/*
 * Reports that a magazine's resources were removed, with its list position.
 */
package com.jaltetix.interfaces;

public interface OnRemoveMagazineListener {
    void onMagazineResRemoveComplete(String magazineId, int position);
}
