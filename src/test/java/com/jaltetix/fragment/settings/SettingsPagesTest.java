/*
 * Opens settings pages in a dialog-hosting test activity and reads what they show. It covers the
 * notification toggles, which reflect flags stored in SharedPreferenceUtils before the page is
 * created, including on a screen too short to lay out every row. It also covers the about page's
 * version line.
 */
package com.jaltetix.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.activity.ParentSupportDialogActivity;
import com.jaltetix.customview.ToggleButton;
import com.jaltetix.datastorage.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    /** A dialog-hosting screen with the container the pages are added to. */
    public static class HostActivity extends ParentSupportDialogActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
            // addDialogFragment in open() puts pages into this id.
            frame.setId(R.id.dialog_frame);
            setContentView(frame);
        }
    }

    /**
     * Each call builds a fresh activity and adds the page. It then drains the main looper so the
     * fragment transaction and the RecyclerView's first layout have run before any view lookup.
     */
    private HostActivity open(android.support.v4.app.Fragment page) {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.addDialogFragment(page, 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void notificationRowsShowTheStoredSettings() {
        // The flags are stored before the fragment is created, so the page reads them when it
        // builds its rows.
        SharedPreferenceUtils.putNotificationsSettingsParams(new boolean[]{true, false, true});
        HostActivity activity = open(NotificationSettingsFragment.newFragment());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_notification);
        StringBuilder states = new StringBuilder();
        // Adapter positions 1 to 3 carry the three stored flags in order; position 0 is not
        // checked.
        for (int row = 1; row <= 3; row++) {
            ToggleButton toggle = (ToggleButton) list.findViewHolderForAdapterPosition(row).itemView
                    .findViewById(R.id.toggle_button);
            states.append(toggle.isToggleOn() ? "on " : "off ");
        }
        // {true, false, true} traced through rows 1 to 3 gives "on ", "off ", "on ".
        assertEquals("on off on ", states.toString());
    }

    /** On a short screen a toggle works before the lower rows are shown, and they keep their stored state. */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void aToggleOnAShortScreenKeepsTheLowerRowsStates() {
        SharedPreferenceUtils.putNotificationsSettingsParams(new boolean[]{true, false, true});
        HostActivity activity = open(NotificationSettingsFragment.newFragment());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_notification);
        // At 200dp high, row 3 is not laid out yet, so it has no view holder.
        assertNull(list.findViewHolderForAdapterPosition(3));

        // Flips row 1, stored as on, while row 3 is still unbound.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.toggle_button).performClick();
        list.scrollToPosition(3);
        // Idling lets the scroll's layout pass bind row 3.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 must show its stored true, not a state left over from row 1's toggle.
        assertTrue(((ToggleButton) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.toggle_button)).isToggleOn());
    }

    @Test
    public void aboutPageShowsTheAppVersion() {
        HostActivity activity = open(AboutFragment.getInstance());

        TextView version = (TextView) activity.findViewById(R.id.tv_version);
        // The expected text is the about_version format filled with app_version_number.
        assertEquals(activity.getString(R.string.about_version, activity.getString(R.string.app_version_number)),
                version.getText().toString());
    }
}
