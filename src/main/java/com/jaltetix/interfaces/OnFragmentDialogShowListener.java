package com.jaltetix.interfaces;

/**
 * Callback asking the implementer to show a fragment dialog.
 */
public interface OnFragmentDialogShowListener {

    void showFragmentDialog();
}
