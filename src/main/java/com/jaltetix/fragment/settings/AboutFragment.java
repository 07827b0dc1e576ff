/*
 * Settings page shown inside the settings dialog: it fills in the version text and closes the
 * dialog from the toolbar's navigation icon.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;

/**
 * Settings page with the app's name and version.
 */
public class AboutFragment extends DialogParentFragment {

    /**
     * A plain new instance, since the fragment reads no arguments.
     */
    public static AboutFragment getInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
        // The about_version string formats the app_version_number resource into its placeholder,
        // so both come from resources.
        tvVersion.setText(getString(R.string.about_version, getString(R.string.app_version_number)));

        Toolbar toolBar = (Toolbar) view.findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close));
        // closeDialog is inherited from DialogParentFragment; the close icon set above is the
        // toolbar's navigation button.
        toolBar.setNavigationOnClickListener(v -> closeDialog());
        return view;
    }
}
