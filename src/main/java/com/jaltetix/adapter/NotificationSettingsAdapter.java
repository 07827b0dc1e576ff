/*
 * Shows notification settings as a header row followed by one toggle row per entry of the title
 * string array. Each toggle change sends every state to NotificationSettingsManager. Row position
 * p maps to array index p - 1, and bound toggles are kept in mButtons under that index. Once every
 * index has a bound toggle, binding pushes mButtonStates onto the buttons; a toggle change reads
 * the buttons back into mButtonStates and sends the result.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltetix.R;
import com.jaltetix.customview.ToggleButton;
import com.jaltetix.customview.customfont.CustomFontTextView;
import com.jaltetix.notifications.NotificationSettingsManager;

import java.util.Arrays;
import java.util.HashMap;

public final class NotificationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    /**
     * Titles and descriptions are read with the same index, so the description array must be at
     * least as long as the title array.
     */
    private String[] mNotificationTitles;
    private String[] mNotificationDescription;
    private String mAppName;
    private String mNotificationHeaderDesc;
    /**
     * The toggle last bound for each array index, keyed by position - 1.
     */
    private HashMap<Integer, ToggleButton> mButtons;
    /**
     * One state per title, all true at the start; setButtonStates can replace the whole array.
     */
    private boolean[] mButtonStates;

    public NotificationSettingsAdapter(Context context) {
        Resources resources = context.getResources();
        mNotificationTitles = resources.getStringArray(R.array.notification_settings_title_array);
        mNotificationDescription = resources.getStringArray(R.array.notification_settings_desc_array);
        mAppName = resources.getString(R.string.app_name);
        mNotificationHeaderDesc = resources.getString(R.string.notification_settings_description);
        mButtonStates = new boolean[mNotificationTitles.length];
        Arrays.fill(mButtonStates, true);
        mButtons = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = new HeaderViewHolder(LayoutInflater.from
                    (parent.getContext()).inflate(R.layout.notification_header_layout, parent, false));

            // The header description is used as a format string with the app name as its one
            // argument, and it is set only when both strings are non-empty.
            if (!TextUtils.isEmpty(mNotificationHeaderDesc) &&
                    !TextUtils.isEmpty(mAppName) && headerViewHolder.headerText != null) {
                String headerText = String.format(mNotificationHeaderDesc, mAppName);
                headerViewHolder.headerText.setText(headerText);
            }
            holder = headerViewHolder;
        } else if (viewType == TYPE_ITEM) {
            holder = new ContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_settings_list_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            final ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // Position 0 is the header, so position 1 reads index 0.
            final String mNotificationTitle = mNotificationTitles[position - 1];
            viewHolder.title.setText(mNotificationTitle);
            viewHolder.description.setText(mNotificationDescription[position - 1]);
            final ToggleButton toggleButton = viewHolder.toggleButton;
            toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    sendSettings();
                }
            });
            // The toggle is given the row position, one more than the array index used everywhere
            // else.
            toggleButton.setIndex(position);
            // An empty title marks the setting as absent: its toggle is switched off, its stored
            // state becomes false and its row is collapsed.
            if (TextUtils.isEmpty(mNotificationTitle)) {
                toggleButton.setToggleOff();
                mButtonStates[position - 1] = false;
                viewHolder.hideView();
            } else {
                // Non-empty rows start switched on; the stored state is applied later by
                // setStatesToButtons, once all toggles are bound.
                toggleButton.setToggleOn();
            }
            mButtons.put(position - 1, toggleButton);
        }
        // This check also runs for the header row, so binding the header after all items reapplies
        // the states too.
        int size = mButtons.size();
        // setStatesToButtons looks up each index in mButtons, so it runs only after every index
        // has a toggle.
        if (size == mNotificationTitles.length) {
            setStatesToButtons();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; getItemCount adds one row for it.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mNotificationTitles.length + 1;
    }

    @NonNull
    private boolean[] getButtonsSelectedStates() {
        int length = mNotificationTitles.length;
        // Rebuilds the states from the buttons; an index without a bound button keeps its
        // previous state.
        boolean[] previousStates = mButtonStates;
        mButtonStates = new boolean[length];
        for (int i = 0; i < length; i++) {
            ToggleButton toggleButton = mButtons.get(i);
            mButtonStates[i] = toggleButton != null ? toggleButton.isToggleOn()
                    : i < previousStates.length && previousStates[i];
        }
        return mButtonStates;
    }

    /**
     * Stores the array as given, and it reaches the buttons only on the next full bind.
     */
    public void setButtonStates(@NonNull boolean[] settingStates) {
        mButtonStates = settingStates;
    }

    /**
     * Applies each stored state to the toggle at the same index.
     */
    private void setStatesToButtons() {
        if (mButtonStates != null && mButtonStates.length > 0) {
            for (int i = 0; i < mButtonStates.length; i++) {
                ToggleButton toggleButton = mButtons.get(i);
                if (mButtonStates[i]) {
                    toggleButton.setToggleOn(false);
                } else {
                    toggleButton.setToggleOff(false);
                }
            }
        }
    }

    /**
     * Runs on every toggle change: it rebuilds the states from the buttons, stores them and sends
     * the full array to the manager.
     */
    private void sendSettings() {
        boolean[] buttonsSelectedStates = getButtonsSelectedStates();
        setButtonStates(buttonsSelectedStates);
        NotificationSettingsManager.getInstance().sendNotificationSettings(mButtonStates);
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     */
    static class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_notification_title)
        TextView title;

        @BindView(R.id.tv_notification_desc)
        TextView description;

        @BindView(R.id.toggle_button)
        ToggleButton toggleButton;
        private final View mView;

        ContentViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, mView);
        }

        /**
         * Collapses the row to zero size and hides it and its children, so an absent setting takes
         * no space.
         */
        void hideView() {
            mView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            mView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_text)
        CustomFontTextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
