/*
 * Shows an update prompt whose toolbar and exits depend on a type string passed in through the
 * arguments. Only the type "available" adds a close icon to the toolbar. Both that icon and a back
 * press store a time three days ahead in shared preferences. The update button opens the app's
 * store listing.
 */
package com.jaltetix.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltetix.R;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.settings.DialogParentFragment;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.IntentUtils;

public class UpdateFragment extends DialogParentFragment implements View.OnClickListener, IActivityCallbacks {

    public static final String ARG_UPDATE_DIALOG_TYPE = "update_dialog_type";
    private String mUpdateDialogType;

    private final int DAY_COUNT = 3;
    /**
     * Three days in milliseconds, 3*24*60*60*1000 = 259,200,000, computed in int and widened to
     * long.
     */
    private final long UPDATE_INTERVAL = DAY_COUNT * 24 * 60 * 60 * 1000;

    public static UpdateFragment newFragment(String updateState) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UPDATE_DIALOG_TYPE, updateState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a non-null type, because isUpdateAvailable calls equals on it;
        // newFragment stores whatever string it is given.
        mUpdateDialogType = getArguments().getString(ARG_UPDATE_DIALOG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnUpdate = (Button) view.findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(this);

        // The close icon is added only for the "available" type; other types get no toolbar exit.
        if (isUpdateAvailable()) {
            setupToolbar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                //OPEN IN PLAY STORE
                String JALTETIX_STORE_URL = "https://play.google.com/store/apps/details?id=com.jaltetix.apps.jaltetix&hl=en";
                // The store URL is handed to IntentUtils to open the app's listing.
                IntentUtils.launchInPlayStore(getContext(), JALTETIX_STORE_URL);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Every back press pushes the next display time forward, whatever the type.
        storeUpdateDisplayTime();
        // The return value is true only for the "available" type.
        return isUpdateAvailable();
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity results are handled here, so this always returns false.
        return false;
    }

    private void setupToolbar() {
        // getView is non-null here because this is only called from onViewCreated.
        Toolbar toolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolBar.setNavigationIcon(drawable);
        toolBar.setNavigationOnClickListener(v -> {
            storeUpdateDisplayTime();
            closeDialog();
        });
    }

    private boolean isUpdateAvailable() {
        return mUpdateDialogType.equals("available");
    }

    private void storeUpdateDisplayTime() {
        // The stored value is an absolute time in milliseconds, three days from now, under the
        // UPDATE_DISPLAY_TIME key.
        long futureUpdateTime = System.currentTimeMillis() + UPDATE_INTERVAL;
        SharedPreferenceUtils.storeLongInPreference("UPDATE_DISPLAY_TIME", futureUpdateTime);
    }
}
