/*
 * Callbacks for adding a fragment with a direction and optional back-stack entry, removing it, and
 * showing a DialogFragment.
 */
package com.jaltetix.interfaces;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public interface DialogFragmentListener {
    void addDialogFragment(Fragment fragment, int direction, boolean isAddToBackStack);

    void removeDialogFragment();

    void showDialog(DialogFragment fragment);
}
