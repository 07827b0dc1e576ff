/*
 * Tests EndlessRecyclerViewScrollListener on a two-column grid whose adapter reports mItemCount
 * blank rows, 40 px tall. The onLoadMore override records each page and total-count pair into a
 * list. Reaching the end of 40 items asks once for page 1; after the list grows to 60 and is
 * scrolled to its end, it asks for page 2.
 */
package com.jaltetix.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    /**
     * A field rather than a local variable, so the adapter reports the new count after it is
     * raised to 60.
     */
    private int mItemCount = 40;

    @Test
    public void asksForTheNextPageOnceAtTheEndAndAgainOnlyAfterItemsWereAdded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // A fixed 40 px height lets the 200 px container show exactly 5 rows, which is 10
                // items over 2 columns.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return mItemCount;
            }
        };
        recyclerView.setAdapter(adapter);
        final List<Integer> requests = new ArrayList<>();
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                requests.add(page);
                requests.add(totalItemsCount);
            }
        });
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // 5 rows of 40 px show items 0-9: far from the end of 40.
        assertEquals(0, requests.size());

        recyclerView.scrollToPosition(39);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling back and forth by 60 px sends real scroll events at the end of the list; a
        // single recorded request after two scrolls shows the listener asks only once.
        recyclerView.scrollBy(0, -60);
        recyclerView.scrollBy(0, 60);
        shadowOf(Looper.getMainLooper()).idle();
        // One pair is recorded: page 1 at a total of 40 items.
        assertEquals(Arrays.asList(1, 40), requests);

        // The count is raised before notifying, so the adapter reports 60 when the insert of items
        // 40–59 is processed.
        mItemCount = 60;
        adapter.notifyItemRangeInserted(40, 20);
        recyclerView.scrollToPosition(59);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the new end asks for page 2 at 60 items.
        assertEquals(Arrays.asList(1, 40, 2, 60), requests);
    }
}
