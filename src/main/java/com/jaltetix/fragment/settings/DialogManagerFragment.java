/*
 * Hosts a stack of dialog pages in a child fragment manager. The stack fills the screen on phones
 * and shows as a centred panel of computed width on tablets. addDialogContent sets the first page
 * and must run before the view is created; flipPage pushes later pages and flipBack pops them.
 * Every page carries the tag "dialog_content", so activity results reach whichever page is on top,
 * and the direction value survives recreation through the saved bundle.
 */
package com.jaltetix.fragment.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class DialogManagerFragment extends Fragment implements IActivityCallbacks {

    private FrameLayout mDialogHolder;
    private int mDirectionFrom;
    /**
     * First page when nothing is restored; addDialogContent only changes what is shown if it is
     * called before onCreateView.
     */
    private Fragment mCurrentFragment = new LoginFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialogs_container_fragment, container, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDialogHolder = (FrameLayout) view.findViewById(R.id.dialog_holder);

        displayDialogHolder(savedInstanceState);

        if (DeviceMetricsUtils.isTablet()) {
            setupTabletDialog();
        } else {
            setUpMobileDialog();
        }
        return view;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when no page is found or the page does not implement IActivityCallbacks,
        // so the caller can treat the result as unhandled.
        Fragment dFr = getChildFragmentManager().findFragmentByTag("dialog_content");
        return dFr != null && dFr instanceof IActivityCallbacks && ((IActivityCallbacks) dFr).onDelegateActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(JaltetixConsts.DIRECTION_FROM, mDirectionFrom);
    }

    public void addDialogContent(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    public void setDirection(int direction) {
        mDirectionFrom = direction;
    }

    public int getDirection() {
        return mDirectionFrom;
    }

    /**
     * When a saved bundle exists, the child fragment manager restores its own pages, so only the
     * direction is read back instead of adding mCurrentFragment again.
     */
    private void displayDialogHolder(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentTransaction fTrans = getChildFragmentManager().beginTransaction();
            fTrans.replace(R.id.dialog_holder, mCurrentFragment, "dialog_content");
            fTrans.addToBackStack(null);
            fTrans.commit();
        } else {
            mDirectionFrom = savedInstanceState.getInt(JaltetixConsts.DIRECTION_FROM);
        }
    }

    @SuppressLint("CommitTransaction")
    public void flipPage(Fragment fragment, String fragmentTag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (DeviceMetricsUtils.isTablet()) {
            // The fades cover entering and leaving pages and, through the last two, back stack
            // pops too; phones switch pages without animation.
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        // The fixed tag lets onDelegateActivityResult find the page now on top, and the back stack
        // entry lets flipBack return to the previous one.
        ft.replace(R.id.dialog_holder, fragment, "dialog_content").
                addToBackStack(null).
                commit();
    }

    public void flipBack() {
        // Skipped while the activity is missing or finishing; the pop runs asynchronously.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getChildFragmentManager().popBackStack();
        }
    }

    private void setUpMobileDialog() {
        if (mDialogHolder != null) {
            // Edits the existing params in place before the view is returned, so they apply at
            // first layout without a setLayoutParams call.
            int width = FrameLayout.LayoutParams.MATCH_PARENT, height = FrameLayout.LayoutParams.MATCH_PARENT;
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mDialogHolder.getLayoutParams();
            frameLayoutParams.width = width;
            frameLayoutParams.height = height;
        }
    }

    /**
     * Width is the display width times a per-orientation fraction, and height is that width plus
     * DIALOG_HEIGHT_DIFF. For example, a 1200 px display with a fraction of 0.5 gives width 600
     * and height 600 plus DIALOG_HEIGHT_DIFF; the int cast drops fractional pixels.
     */
    private void setupTabletDialog() {
        if (mDialogHolder != null) {
            int width;

            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                width = (int) (DeviceMetricsUtils.getDisplayWidth() * JaltetixConsts.SETTINGS_PORTRAIT_DIALOG_W_P);
            } else {
                width = (int) (DeviceMetricsUtils.getDisplayWidth() * JaltetixConsts.SETTINGS_LANDSCAPE_DIALOG_W_P);
            }

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mDialogHolder.getLayoutParams();
            frameLayoutParams.width = width;
            frameLayoutParams.height = width + JaltetixConsts.DIALOG_HEIGHT_DIFF;

            int dialogPaddingTop = (int) getResources().getDimension(R.dimen.dialog_top_padding_landscape);

            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT && frameLayoutParams != null) {
                frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                dialogPaddingTop = (int) getResources().getDimension(R.dimen.dialog_top_padding);
            }

            frameLayoutParams.topMargin = dialogPaddingTop;
            // The pixel offset truncates to whole pixels. Padding goes on the left, right and
            // bottom, and the top gap comes from the margin set above: dialog_top_padding in
            // portrait and the landscape value otherwise.
            final int paddingHorizontal = getResources().getDimensionPixelOffset(R.dimen.screen_padding);

            mDialogHolder.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingHorizontal);

        }
    }
}
