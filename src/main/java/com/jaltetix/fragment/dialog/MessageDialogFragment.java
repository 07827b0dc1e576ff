/*
 * Shows a styled message dialog whose colors, title and buttons depend on an integer dialog type,
 * configured through chained setters before showDialog. onCreateDialog inflates the layout into a
 * plain Dialog, calls onViewCreated itself to bind the views, then sizes the window by device
 * class and orientation. Type, title and description survive recreation through the saved-instance
 * bundle, but button texts and the listener do not; onActivityCreated or
 * refreshMessageDialogFragmentListener reattach a listener afterwards. The tag used by showDialog
 * is a static field shared by all instances.
 */
package com.jaltetix.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.fragment.NavigationMenuFragment;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class MessageDialogFragment extends DialogFragment {

    public static final String TAG = MessageDialogFragment.class.getCanonicalName();
    /**
     * Static, so a tag set on one instance applies to the next showDialog call of any instance
     * until it is changed; it starts as TAG.
     */
    private static String sUniqueTagFromUser = TAG;
    /**
     * Bundle keys for the three values that onSaveInstanceState keeps.
     */
    private final String KEY_DIALOG_TYPE = "DIALOG_TYPE";
    private final String KEY_DIALOG_TITLE = "DIALOG_TITLE";
    private final String KEY_DIALOG_DESCRIPTION = "DIALOG_DESCRIPTION";
    private OnPromptDialogListener mOnPromptDialogListener;
    /**
     * Selects the styling in onViewCreated. Types 1 and 2 are green with one OK button, 3 is red
     * with one OK button that also approves, and 4 is blue with two buttons. Any other value
     * leaves the inflated layout apart from the description and the dismissing first button.
     */
    private int dialogType;
    private String title;
    private String description;
    private String mButtonFirstText;
    private String mButtonSecondText;

    /**
     * Returns an unconfigured instance. dialogType stays 0, which lands in the default branch
     * unless setDialogType is called.
     */
    public static MessageDialogFragment getInstance() {
        return new MessageDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        // Inflated without a parent, so the layout params are set explicitly on the next line.
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Dialog messageError = new Dialog(getContext());
        messageError.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageError.setContentView(view);
        // onCreateView is not overridden, so the views are bound by calling onViewCreated directly
        // here, before the window is sized.
        onViewCreated(view, savedInstanceState);
        setDialogSize(messageError);
        return messageError;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View layoutBackground = view.findViewById(R.id.layout_background);
        View viewLine = view.findViewById(R.id.view_line);
        View viewBorder = view.findViewById(R.id.view_border);

        Button buttonFirst = (Button) view.findViewById(R.id.button_first);
        Button buttonSecond = (Button) view.findViewById(R.id.button_second);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);

        // Default action for every type; type 3 replaces it below.
        buttonFirst.setOnClickListener(v -> dismiss());

        // Restored values overwrite the fields, which hold only defaults after recreation.
        if (savedInstanceState != null) {
            dialogType = savedInstanceState.getInt(KEY_DIALOG_TYPE);
            title = savedInstanceState.getString(KEY_DIALOG_TITLE);
            description = savedInstanceState.getString(KEY_DIALOG_DESCRIPTION);
        }

        tvDescription.setText(description);

        Context context = getContext();
        // Type 1 sets its title and then falls through into type 2's styling. The check inside
        // case 2 keeps that title visible for type 1 and hides the title for type 2.
        switch (dialogType) {
            case 1:
                tvTitle.setText(getString(R.string.title_alert_info));
            case 2:
                if (dialogType == 2) tvTitle.setVisibility(View.GONE);
                layoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_green_top));
                viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_green_line));
                buttonFirst.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_green_bottom));
                buttonFirst.setText(getString(R.string.ok));
                buttonSecond.setVisibility(View.GONE);
                break;
            case 3:
                tvTitle.setText(getResources().getString(R.string.warning));
                layoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_red_top));
                viewBorder.setVisibility(View.GONE);
                viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_red_line));
                buttonFirst.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_red_line));
                buttonFirst.setText(getString(R.string.ok));
                buttonSecond.setVisibility(View.GONE);
                // Dismisses first and then approves, whereas type 4's second button calls the
                // listener before dismissing.
                buttonFirst.setOnClickListener(view1 -> {
                    dismiss();
                    if (mOnPromptDialogListener != null)
                        mOnPromptDialogListener.onDialogApproved();
                });
                break;
            case 4:
                tvTitle.setText(title);
                layoutBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_blue_top));
                viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_blue_line));
                viewBorder.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_blue_line));
                buttonFirst.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_blue_bottom));
                buttonSecond.setBackgroundColor(ContextCompat.getColor(context, R.color.redesign_dialog_blue_bottom));
                buttonSecond.setOnClickListener(view1 -> {
                    if (mOnPromptDialogListener != null)
                        mOnPromptDialogListener.onDialogApproved();
                    dismiss();
                });
                // Null or empty custom texts fall back to the no and yes resources. These fields
                // are not saved, so after recreation the defaults are shown.
                if (!TextUtils.isEmpty(mButtonFirstText))
                    buttonFirst.setText(mButtonFirstText);
                else
                    buttonFirst.setText(getString(R.string.no));

                if (!TextUtils.isEmpty(mButtonSecondText))
                    buttonSecond.setText(mButtonSecondText);
                else
                    buttonSecond.setText(getString(R.string.yes));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listener is not saved with the instance state. After recreation the logout prompt
        // (tagged with NavigationMenuFragment's name) recovers it from the fragment tagged
        // "navigation_menu"; other messages keep none.
        if (mOnPromptDialogListener == null && NavigationMenuFragment.class.getCanonicalName().equals(getTag())) {
            OnPromptDialogListener navMenuFr = (OnPromptDialogListener) FragmentUtils.findByTag(getActivity(),
                    "navigation_menu");
            if (navMenuFr != null) {
                setOnPromptDialogListener(navMenuFr);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Button texts and the listener are not written here.
        outState.putInt(KEY_DIALOG_TYPE, dialogType);
        outState.putString(KEY_DIALOG_TITLE, title);
        outState.putString(KEY_DIALOG_DESCRIPTION, description);
        super.onSaveInstanceState(outState);
    }

    public MessageDialogFragment setDialogType(int dialogType) {
        this.dialogType = dialogType;
        return this;
    }

    public MessageDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialogFragment setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * A null or empty tag resets the shared tag to TAG.
     */
    public MessageDialogFragment setUniqueTag(String tag) {
        sUniqueTagFromUser = TextUtils.isEmpty(tag)
                ? TAG
                : tag;
        return this;
    }

    public MessageDialogFragment setOnPromptDialogListener(OnPromptDialogListener onPromptDialogListener) {
        mOnPromptDialogListener = onPromptDialogListener;
        return this;
    }

    /**
     * Uses the static tag, so two dialogs shown without a setUniqueTag call in between get the
     * same tag.
     */
    public MessageDialogFragment showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, sUniqueTagFromUser);
        return this;
    }

    public MessageDialogFragment setFirstButtonText(String text) {
        mButtonFirstText = text;
        return this;
    }

    public MessageDialogFragment setSecondButtonText(String text) {
        mButtonSecondText = text;
        return this;
    }

    /**
     * Height always wraps content, and phones get the full width. On tablets the width is a
     * fraction of a display dimension: portrait uses getDisplayWidth, landscape uses the y value
     * of getDeviceDisplayMetrics, both scaled by the same PORTRAIT_VALIDATION_DIALOG_W_P and
     * truncated by the int cast. A dialog without a window is left unchanged.
     */
    private void setDialogSize(@NonNull Dialog dialog) {
        // Set width and height
        Window window = dialog.getWindow();
        if(window != null) {
            if (DeviceMetricsUtils.isTablet()) {
                int width;
                if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    // Tablet in ORIENTATION_PORTRAIT
                    width = (int) (DeviceMetricsUtils.getDisplayWidth() * JaltetixConsts.PORTRAIT_VALIDATION_DIALOG_W_P);
                } else {
                    // Tablet in ORIENTATION_LANDSCAPE
                    width = (int) (DeviceMetricsUtils.getDeviceDisplayMetrics().y * JaltetixConsts.PORTRAIT_VALIDATION_DIALOG_W_P);
                }
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // Phone in both ORIENTATIONS
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Finds the shown dialog by tag, using TAG when uniqueTag is empty, and attaches the listener;
     * it does nothing when no fragment has that tag. A fragment of another type under that tag
     * makes the cast throw ClassCastException.
     */
    public static void refreshMessageDialogFragmentListener(FragmentActivity fr, OnPromptDialogListener onPromptDialogListener, String uniqueTag) {
        MessageDialogFragment messageDialogFragment = (MessageDialogFragment) FragmentUtils.
                findByTag(fr, TextUtils.isEmpty(uniqueTag) ? TAG : uniqueTag);
        if (messageDialogFragment != null) {
            messageDialogFragment.setOnPromptDialogListener(onPromptDialogListener);
        }
    }

    /**
     * Called on confirmation: the OK button of type 3 or the second button of type 4.
     */
    public interface OnPromptDialogListener {
        void onDialogApproved();
    }
}
