/*
 * Checks how the issues adapter lays one list of magazines out as a header row, an optional banner
 * row and content rows, and which listener each click reaches. Both tests use show to fill the
 * adapter with four magazines and lay every row out, and click to tap a view inside a laid-out
 * row. Every callback is logged as text in mClicks, so one string comparison checks both the kind
 * and the order of the clicks.
 */
package com.jaltetix.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IssuesAdapterTest {

    /**
     * Each callback appends one entry, so the list's string form records the clicks in the order
     * they arrived.
     */
    private final List<String> mClicks = new ArrayList<>();

    private final IssuesAdapter.OnItemClickListener mItemListener = new IssuesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            mClicks.add("item " + position);
        }

        @Override
        public void onHeaderClick() {
            mClicks.add("header");
        }
    };

    @Test
    public void clicksPastTheHeaderAndBannerReportTheIndexOfTheMagazine() {
        // With a banner, the header shows magazine 0 at position 0, the banner takes position 1,
        // and positions 2 to 4 show magazines 1 to 3. A tap at position 4 therefore reports index
        // 3 (4 minus 1).
        IssuesAdapter adapter = new IssuesAdapter(mItemListener, () -> mClicks.add("banner"));
        RecyclerView recyclerView = show(adapter);

        // header (data 0), banner, data 1, data 2, data 3
        assertEquals(5, adapter.getItemCount());
        assertFalse(adapter.isContentItem(0));
        assertFalse(adapter.isContentItem(1));
        assertTrue(adapter.isContentItem(2));
        click(recyclerView, 0, R.id.view_image);
        click(recyclerView, 1, R.id.iv_banner);
        click(recyclerView, 4, R.id.view_image);
        assertEquals("[header, banner, item 3]", mClicks.toString());
    }

    @Test
    public void withoutABannerTheGridStartsAtTheSecondRow() {
        // Without a banner no row is skipped, so position p shows magazine p: four rows, and a tap
        // at position 1 reports index 1.
        IssuesAdapter adapter = new IssuesAdapter(mItemListener, null);
        RecyclerView recyclerView = show(adapter);

        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.isContentItem(1));
        click(recyclerView, 1, R.id.view_image);
        assertEquals("[item 1]", mClicks.toString());
    }

    private RecyclerView show(IssuesAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        List<Magazine> data = new ArrayList<>();
        // The magazines are added after setData and announced by notifyDataSetChanged, and the
        // item counts below show the adapter sees them.
        adapter.setData(data);
        for (int i = 0; i < 4; i++) {
            Magazine magazine = new Magazine();
            magazine.setId(String.valueOf(i));
            data.add(magazine);
        }
        adapter.notifyDataSetChanged();
        // The 5000-pixel height leaves room for every row, since findViewHolderForAdapterPosition
        // returns null for rows the layout has not bound.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5000));
        // Runs the pending layout pass, so the rows exist before the test clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    private static void click(RecyclerView recyclerView, int position, int viewId) {
        // Fails with a NullPointerException if the row at position is not laid out or has no view
        // with viewId.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }
}
