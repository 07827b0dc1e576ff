/*
 * Single callback invoked when a dialog is dismissed.
 */
package com.jaltetix.interfaces;

public interface OnDialogDismissListener {
    void onDialogDismiss();
}
