/*
 * Shows a no-connection dialog with a retry button and a toolbar close icon. Both dismiss the
 * dialog and then notify an optional OnReTryConnectionListener, through onReTry and onDismiss
 * respectively. Touching outside does not cancel it, and its size depends on device class and
 * orientation.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class NoConnectionDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = NoConnectionDialog.class.getCanonicalName();

    private Dialog dialog;
    /**
     * Set only through newFragment and not saved with the instance state, so after recreation it
     * is null and both buttons only dismiss.
     */
    private OnReTryConnectionListener onReTryConnectionListener;
    private View view;

    public static NoConnectionDialog newFragment(@Nullable OnReTryConnectionListener listener) {
        NoConnectionDialog fr = new NoConnectionDialog();
        fr.addReTryConnectionListener(listener);
        return fr;
    }

    public static NoConnectionDialog newFragment() {
        return newFragment(null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because setupToolbar reads it after this method has assigned it.
        view = getActivity().getLayoutInflater().inflate(R.layout.no_network_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btnReTry = (Button) view.findViewById(R.id.btn_retry);

        btnReTry.setOnClickListener(this);

        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color1)));

        // Both steps read dialog and view assigned above, so they must stay after those
        // assignments.
        setDialogSizes();
        setupToolbar();

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void addReTryConnectionListener(OnReTryConnectionListener listener) {
        onReTryConnectionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the retry button registers this listener.
        switch (v.getId()) {
            case R.id.btn_retry:
                retry();
                break;
        }
    }

    private void retry() {
        dismiss();
        if(onReTryConnectionListener != null) {
            onReTryConnectionListener.onReTry();
        }
    }

    private void setupToolbar() {
        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));

        toolBar.setNavigationOnClickListener(v -> {
            dismiss();
            if(onReTryConnectionListener != null) {
                onReTryConnectionListener.onDismiss();
            }
        });
    }

    private void setDialogSizes() {
        if (DeviceMetricsUtils.isTablet()) {
            // Tablet in both ORIENTATIONS
            int width;
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Tablet in ORIENTATION_PORTRAIT
                width = (int) (DeviceMetricsUtils.getDisplayWidth() * JaltetixConsts.SETTINGS_PORTRAIT_DIALOG_W_P);
            } else {
                // Tablet in ORIENTATION_LANDSCAPE
                width = (int) (DeviceMetricsUtils.getDisplayWidth() * JaltetixConsts.SETTINGS_LANDSCAPE_DIALOG_W_P);
            }
            // Tablets get a width that is a fraction of the display width, with a separate
            // constant per orientation, and a height of that width plus DIALOG_HEIGHT_DIFF. Phones
            // fill the screen in both directions.
            dialog.getWindow().setLayout(width, width + JaltetixConsts.DIALOG_HEIGHT_DIFF);
        } else {
            // Phone in both ORIENTATIONS
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
