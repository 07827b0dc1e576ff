/*
 * Builds small dialogs from layout resources: a message with an OK button, and a yes/no dialog
 * that the removal and page-jump prompts reuse. Both set their window width from
 * DeviceMetricsUtils: half the display width on tablets, and the width divided by 1.3 on phones.
 * The height is a third of the height left after the status and action bars. A confirm action runs
 * only after Yes is tapped and the dialog has been dismissed.
 */
package com.jaltetix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.interfaces.GoToPageDialogListener;
import com.jaltetix.interfaces.OnThisDeviceItemListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class DialogUtils {
    private OnThisDeviceItemListener itemListener;

    /**
     * A null activity means nothing is shown.
     */
    public static void showDialog(Activity activity, String result) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            dialog.setContentView(R.layout.custom_dialog);
            TextView tvDialog = (TextView) dialog.findViewById(R.id.textView);
            Button okButton = (Button) dialog.findViewById(R.id.button);
            okButton.setOnClickListener((v) -> {
                dialog.dismiss();
            });
            tvDialog.setText(result);
            if (DeviceMetricsUtils.isTablet()) {
                dialog.getWindow().setLayout(DeviceMetricsUtils.getDisplayWidth() / 2,
                        DeviceMetricsUtils.getDisplayHeightMinusStatusAction() / 3);
            } else {
                // Phone example: a width of 1080 / 1.3 is about 830.8 and is cast down to 830, and
                // an available height of 1800 gives 600.
                dialog.getWindow().setLayout((int) (DeviceMetricsUtils.getDisplayWidth() / 1.3f),
                        DeviceMetricsUtils.getDisplayHeightMinusStatusAction() / 3);
            }
            dialog.show();
        }
    }

    public static void removeMagazineDialog(Activity activity, final OnThisDeviceItemListener itemListener, final int position) {
        // activity is used here before yesNoDialog's null check, so it must be non-null.
        String removeMagazineMessage = activity.getResources().getString(R.string.message_library_cache_lost);
        yesNoDialog(activity, removeMagazineMessage, (v) -> {
            // position is passed back unchanged; with a null listener, Yes only closes the dialog.
            if (itemListener != null) itemListener.removeMagazine(position);
        });
    }

    public static void goToPageDialog(Activity activity, int pagePosition, final GoToPageDialogListener itemListener) {
        // The message is the resource text followed by " #", the position and " ?", for example
        // ending in " #5 ?".
        String goToPageMessage = activity.getResources().getString(R.string.message_jump_to_page) + " #" + pagePosition + " ?";
        yesNoDialog(activity, goToPageMessage, (v) -> {
            if (itemListener != null) itemListener.goToPage();
        });
    }

    public static void yesNoDialog(Activity activity, String result, final View.OnClickListener onClickListener) {
        if (activity != null) {
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
            dialog.setContentView(R.layout.yes_no_dialog);
            TextView tvDialog = (TextView) dialog.findViewById(R.id.textView);
            Button buttonNo = (Button) dialog.findViewById(R.id.button_no);
            Button buttonYes = (Button) dialog.findViewById(R.id.button_yes);
            buttonNo.setOnClickListener((v) -> {
                dialog.dismiss();
            });
            buttonYes.setOnClickListener((v) -> {
                // Dismisses before invoking the callback; onClickListener must be non-null or the
                // tap throws.
                dialog.dismiss();
                onClickListener.onClick(v);
            });
            tvDialog.setText(result);
            if (DeviceMetricsUtils.isTablet()) {
                dialog.getWindow().setLayout(DeviceMetricsUtils.getDisplayWidth() / 2,
                        DeviceMetricsUtils.getDisplayHeightMinusStatusAction() / 3);
            } else {
                dialog.getWindow().setLayout((int) (DeviceMetricsUtils.getDisplayWidth() / 1.3f),
                        DeviceMetricsUtils.getDisplayHeightMinusStatusAction() / 3);
            }
            dialog.show();
        }
    }

}
