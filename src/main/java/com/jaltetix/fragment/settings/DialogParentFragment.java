/*
 * Base for pages shown inside DialogManagerFragment: page changes are forwarded to that parent,
 * and shared helpers show message and no-connection dialogs and close the keyboard. Subclasses add
 * their Retrofit calls to mCalls, and onDestroy cancels each one so a page that is gone stops
 * receiving responses.
 */
package com.jaltetix.fragment.settings;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.fragment.settings.utils.AccountLogin;
import com.jaltetix.interfaces.DialogActionListener;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class DialogParentFragment extends Fragment implements DialogActionListener {

    /**
     * Filled by subclasses; null entries are skipped when cancelling.
     */
    protected List<Call> mCalls = new ArrayList<>();

    protected void showNoInternetDialog() {
        // Any existing no-connection dialog is removed first, so repeated failures show only one.
        FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(getActivity(), NoConnectionDialog.newFragment(), NoConnectionDialog.TAG);
    }

    /**
     * Requires the parent fragment to be a DialogManagerFragment; any other parent fails the cast.
     */
    @Override
    public void flipPage(Fragment fragment, String tagName) {
        ((DialogManagerFragment) getParentFragment()).flipPage(fragment, tagName);
    }

    @Override
    public void flipBack(boolean twoTimes) {
        DialogManagerFragment fr = ((DialogManagerFragment) getParentFragment());
        fr.flipBack();
        // With twoTimes set, two pages are popped, returning past the page that opened this one.
        if (twoTimes) {
            fr.flipBack();
        }
        KeyboardUtils.closeKeyBoard(getContext(), getView());
    }

    protected void closeDialog() {
        final Activity activity = getActivity();
        // Only a ParentSupportDialogActivity can remove the dialog; in other hosts only the
        // keyboard is closed.
        if (activity != null && activity instanceof ParentSupportDialogActivity)
            ((ParentSupportDialogActivity) activity).removeDialogFragment();
        KeyboardUtils.closeKeyBoard(getContext(), getView());
    }

    protected void showMessageDialog(int dialogType, String description) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The old message dialog is removed in the same transaction that shows the new one, and
        // show commits that transaction, so at most one is shown under MessageDialogFragment.TAG.
        Fragment prev = getFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        MessageDialogFragment messageDialogFragment = MessageDialogFragment.getInstance();
        messageDialogFragment.setDialogType(dialogType);
        messageDialogFragment.setDescription(description);
        messageDialogFragment.show(ft, MessageDialogFragment.TAG);
    }

    protected void hideKeyBoard(EditText et) {
        KeyboardUtils.closeKeyBoard(getContext(), et);
    }

    private void showFragmentDialog(DialogFragment fragment) {
        if (getActivity() != null && getActivity() instanceof ParentSupportDialogActivity) {
            ((ParentSupportDialogActivity) getActivity()).showDialog(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled calls still reach their callbacks' onFailure, where isCanceled lets them be
        // ignored.
        for (Call call : mCalls) {
            if (call != null) {
                call.cancel();
            }
        }
        mCalls.clear();
        // A page that is gone is no longer told when the user info has loaded.
        AccountLogin.getInstance().removeLoginCompleteListener(this);
    }
}
