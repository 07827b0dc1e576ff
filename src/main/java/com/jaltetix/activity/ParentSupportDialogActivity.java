/*
 * Shows dialog content inside a single holder fragment tagged "settings" in R.id.dialog_frame, and
 * puts private magazines behind a password screen shown in that holder. addDialogFragment wraps
 * content in a holder, removeDialogFragment detaches it and pops its back-stack entry, and
 * checkMagazinePrivacy either reports success at once or opens the password fragment through
 * addDialogFragment. The tag is the shared state: while a holder is attached, further content is
 * not added.
 */
package com.jaltetix.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogManagerFragment;
import com.jaltetix.fragment.settings.MagazinesPasswordFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.utils.FragmentUtils;

public class ParentSupportDialogActivity extends ParentActivity implements DialogFragmentListener,
        IMagazinePrivacyCheckListener {

    @Override public void addDialogFragment(Fragment fragment, int direction, boolean isAddToBackStack) {
        // The work is posted to the main looper, so it runs after the current message, and the tag
        // lookup sees the fragment state at that later moment.
        new Handler(Looper.getMainLooper()).post(() -> {
            mDialogFragment = getSupportFragmentManager().findFragmentByTag("settings");
            // Only one holder exists at a time: when one is already attached, the passed fragment
            // is not added.
            if (mDialogFragment == null) {
                mDialogFragment = createDialogManager();
                ((DialogManagerFragment) mDialogFragment).setDirection(direction);
                ((DialogManagerFragment) mDialogFragment).addDialogContent(fragment);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.dialog_frame, mDialogFragment, "settings");
                if (isAddToBackStack) transaction.addToBackStack("settings");
                // commitAllowingStateLoss lets this run after the activity state is saved, though
                // the addition can then be lost if the activity is restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override public void removeDialogFragment() {
        mDialogFragment = getSupportFragmentManager().findFragmentByTag("settings");
        if (mDialogFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mDialogFragment).commit();
            // Pops the holder's own back-stack entry; nothing when it was added without one.
            getSupportFragmentManager().popBackStack("settings", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override public void showDialog(DialogFragment fragment) {
        fragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void checkMagazinePrivacy(final IPrivateMagazineResultListener listener, final String magID) {
        // A magazine opened before skips the password screen.
        if (SharedPreferenceUtils.wasMagazineAccessed(magID)) {
            listener.onPrivateMagazinePasswordCheckSuccess();
        } else {
            Fragment magazinesPasswordFragment = FragmentUtils.
                    findByTag(this, "settings");
            // With a holder already showing, nothing is added and the listener is not called here.
            if (magazinesPasswordFragment == null) {
                magazinesPasswordFragment = MagazinesPasswordFragment.newFragment(listener, magID);
                addDialogFragment(magazinesPasswordFragment, 0, true);
            }
        }
    }

    /**
     * Returns the holder attached under the tag, or a new one the caller must add.
     */
    private DialogManagerFragment createDialogManager() {
        DialogManagerFragment fragment = (DialogManagerFragment) getSupportFragmentManager()
                .findFragmentByTag("settings");
        if (fragment == null) {
            fragment = new DialogManagerFragment();
        }
        return fragment;
    }
}
