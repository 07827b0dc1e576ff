/*
 * Lists the notification settings in a RecyclerView and closes itself through the host activity.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView. Between those two
 * steps, onViewCreated builds a fresh adapter, adds a divider, sets up the close icon and loads
 * the stored settings into the adapter.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.NotificationSettingsAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

public class NotificationSettingsFragment extends Fragment {
    private NotificationSettingsAdapter mAdapter;
    @BindView(R.id.rv_notification)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Unbinder mUnbinder;

    public static NotificationSettingsFragment newFragment() {
        return new NotificationSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_layout, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each view and dropped again in onDestroyView.
        mAdapter = new NotificationSettingsAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                1, R.drawable.shape_divider));
        recyclerView.setHasFixedSize(true);
        setupToolbar();
        // This must follow the adapter creation above, because setCurrentSettings writes the
        // stored states into mAdapter.
        setCurrentSettings();
    }

    @Override
    public void onDestroyView() {
        // Unbinding releases the bound recyclerView and toolbar fields when the view goes away,
        // before the superclass tears the view down.
        mUnbinder.unbind();
        super.onDestroyView();
        mAdapter = null;
    }

    private void setupToolbar() {
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(v -> {
            // The cast assumes the host is a FragmentChangeActivity; with any other host, a tap on
            // the icon throws ClassCastException.
            FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
            fca.removeDialogFragment();
        });
    }

    private void setCurrentSettings() {
        mAdapter.setButtonStates(SharedPreferenceUtils.getNotificationSettingsParams());
    }
}
