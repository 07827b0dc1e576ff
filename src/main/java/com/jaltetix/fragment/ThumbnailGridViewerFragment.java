/*
 * Shows a magazine's pages as a grid of thumbnails and lets the user pick one. A caller builds it
 * with newFragment, which packs the magazine, the origin, an optional preview page list and the
 * starting position into the arguments. onCreate unpacks them and throws if any key is absent.
 * onCreateView sets the toolbar through the host activity, sizes the adapter from the page count
 * or preview list, picks the column count in setGridNumColumns and scrolls to the selected item. A
 * tap pops this fragment off the back stack and, when it was opened from the reader, passes the
 * tapped page to the back-press listener.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.adapter.NumberedAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailGridViewerFragment extends Fragment {
    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_";
    public static final String KEY_DIRECTION_FROM = "key_direction_from";
    public static final String KEY_PREVIEW_PAGE_POSITIONS = "key_preview_page_positions";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    /**
     * Saved-state key that onSaveInstanceState writes and onCreateView reads back.
     */
    private final String CUREENT_PAGE_POS = "CUREENT_PAGE_POS";

    private MagazineMobileFull magazineMobileFull;
    private List<Integer> previewPagePositions;
    /**
     * True only when the arguments carried a non-null preview list; the grid then counts that list
     * instead of the whole magazine.
     */
    private boolean isPreview;
    private int selectedPos;

    private BackPressedListener backPressedListener;
    private int thumbnailDividedCount;
    private NumberedAdapter thumbnailGridAdapter;
    private int startPos;
    private int step;
    /**
     * Adapter position of the selected item: it equals selectedPos except in portrait with a
     * two-page layout, where two pages share one item.
     */
    private int selectedIndex;
    private int currentPagePos;
    private int scaleWidth;
    private int scaleHeight;


    private int thumbnailListCount = 0;
    private boolean isSelected = false;
    private String magazineId;
    private String layoutType;
    private GridLayoutManager gridLayoutManager;

    private int directionFrom;
    private OnToolbarChangeListener toolbarCallback;

    private int magazineWidth;
    private int magazineHeight;
    private long lastModified;

    public static ThumbnailGridViewerFragment newFragment(MagazineMobileFull magazineFull, int from, ArrayList<Integer> previewPagePositions, int selectedPos, BackPressedListener backPressedListener) {
        ThumbnailGridViewerFragment fr = new ThumbnailGridViewerFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE_MOBILE_FULL, magazineFull);
        bundle.putInt(KEY_DIRECTION_FROM, from);
        bundle.putIntegerArrayList(KEY_PREVIEW_PAGE_POSITIONS, previewPagePositions);
        bundle.putInt(KEY_SELECTED_POSITION, selectedPos);

        fr.setArguments(bundle);
        // The listener is held in a field rather than in the bundle; a null listener leaves the
        // field unset.
        fr.setBackPressListener(backPressedListener);

        return fr;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onCreate and its argument parsing are
        // not repeated on rotation.
        setRetainInstance(true);
        Bundle b = getArguments();
        // newFragment always puts all four keys, even for a null preview list, so this only fails
        // for instances built some other way.
        if (b == null || !b.containsKey(KEY_MAGAZINE_MOBILE_FULL) || !b.containsKey(KEY_SELECTED_POSITION)
                || !b.containsKey(KEY_DIRECTION_FROM) || !b.containsKey(KEY_PREVIEW_PAGE_POSITIONS)) {
            throw new RuntimeException("Insufficient input to " + ThumbnailGridViewerFragment.class.getCanonicalName());
        }

        magazineMobileFull = b.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        if (magazineMobileFull != null && magazineMobileFull.getMagazine() != null) {
            Magazine magazine = magazineMobileFull.getMagazine();
            magazineId = magazine.getId();
            magazineWidth = magazine.getWidth();
            magazineHeight = magazine.getHeight();
        }

        directionFrom = b.getInt(KEY_DIRECTION_FROM);

        ArrayList<Integer> previewPagePositions = b.getIntegerArrayList(KEY_PREVIEW_PAGE_POSITIONS);
        // A null list passes the key check above; it just leaves isPreview false.
        if (previewPagePositions != null) {
            if (this.previewPagePositions == null) {
                this.previewPagePositions = new ArrayList<>();
            }
            this.previewPagePositions.addAll(previewPagePositions);
            isPreview = true;
        }
        selectedPos = b.getInt(KEY_SELECTED_POSITION);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnToolbarChangeListener; if it does not, a new
            // ClassCastException is thrown whose message joins the context and the original error.
            toolbarCallback = (OnToolbarChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, container, false);
        // Every toolbar call here needs onAttach to have run first, because onDetach clears the
        // callback.
        toolbarCallback.onPercentVisibilityChanged(false);
        if (directionFrom == JaltetixConsts.MAGAZINE_READER) {
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_page_preview));

        } else {
            toolbarCallback.onTitleChanged(getResources().getString(R.string.title_share_from));
        }
        RecyclerView thumbnailRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        int resourcethumbMargin = R.dimen.redesign_thumbnail_margin;
        thumbnailRecyclerView.addItemDecoration(new MarginDecoration(getActivity(), resourcethumbMargin));
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        thumbnailRecyclerView.setLayoutManager(gridLayoutManager);
        thumbnailRecyclerView.setHasFixedSize(true);
        Magazine magazine = magazineMobileFull.getMagazine();
        layoutType = magazine.getLayoutType();
        lastModified = magazine.getLastModified();


        // In preview mode only the listed pages count; for example, a list of 4 positions gives 4
        // thumbnails whatever the page count.
        if (!isPreview) {
            thumbnailListCount = magazine.getPageCount();
        } else {
            thumbnailListCount = previewPagePositions.size();
        }

        int itemCount;
        // Non-single layouts pair pages into one item: 10 pages give 10/2+1 = 6 items, and 9 pages
        // give 4+1 = 5.
        if (layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
            itemCount = thumbnailListCount;
        } else {
            itemCount = thumbnailListCount / 2 + 1;
        }

        thumbnailGridAdapter = new NumberedAdapter(getContext(), itemCount);

        // This must run after the adapter and layoutType are set, because it reads layoutType and
        // configures the adapter.
        setGridNumColumns();

        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt(CUREENT_PAGE_POS);
        }

        if (savedInstanceState == null) {
            // Page positions map to paired items by rounding up half: selectedPos 4 gives index 2,
            // selectedPos 3 gives 3/2+1 = 2, and selectedPos 5 gives 3.
            if (JaltetixApplication.isOrientationPortrait() && !layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
                if (selectedPos % 2 == 0) {
                    selectedIndex = selectedPos / 2;
                } else {
                    selectedIndex = selectedPos / 2 + 1;
                }
            } else {
                selectedIndex = selectedPos;
            }
        }

        thumbnailGridAdapter.setSelectedPos(selectedIndex);
        // The adapter is told the selection before it is attached, so the first bind already shows
        // the highlight.
        gridLayoutManager.scrollToPosition(selectedIndex);
        thumbnailRecyclerView.setAdapter(thumbnailGridAdapter);
        thumbnailGridAdapter.setItemClickListener((position, v) -> {
            // The clicked view's tag must hold an Integer page position set by the adapter; the
            // unboxing cast fails otherwise.
            selectedPos = (int) v.getTag();

            // The grid is popped first, then the reader listener gets the chosen page; other
            // origins only close the grid.
            getFragmentManager().popBackStack();
            if (backPressedListener != null && directionFrom == JaltetixConsts.MAGAZINE_READER) {
                backPressedListener.onBackPressed(selectedPos);
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value saved is the adapter index, not the raw page position.
        outState.putInt(CUREENT_PAGE_POS, selectedIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This drops the reference to the activity so the retained fragment does not keep it after
        // detach.
        toolbarCallback = null;
    }

    private void setBackPressListener(BackPressedListener listener) {
        if (listener != null) {
            this.backPressedListener = listener;
        }
    }

    // Sets grid columns count according to orientation, device type and layout type
    private void setGridNumColumns() {
        int spanCount;
        if (JaltetixApplication.isOrientationPortrait()) {
            if (DeviceMetricsUtils.isTablet()) {
                spanCount = JaltetixConsts.THUMBNAIL_COUNT_TAB_PORTRAIT;
            } else {
                spanCount = JaltetixConsts.THUMBNAIL_COUNT_PHONE_PORTRAIT;
            }
            // In portrait, single-page layouts use twice the base columns, since each item holds
            // one page rather than a pair; landscape keeps the base count.
            if (layoutType.equals(JaltetixConsts.SINGLE_SPREAD)) {
                spanCount *= 2;
            }
            gridLayoutManager.setSpanCount(spanCount);
        } else {
            if (DeviceMetricsUtils.isTablet()) {
                spanCount = JaltetixConsts.THUMBNAIL_COUNT_TAB_LANDSCAPE;
            } else {
                spanCount = JaltetixConsts.THUMBNAIL_COUNT_PHONE_LANDSCAPE;
            }
            gridLayoutManager.setSpanCount(spanCount);
        }

        thumbnailGridAdapter.setMagazineSize(magazineWidth, magazineHeight);
        thumbnailGridAdapter.setPreviewPagePositions(previewPagePositions);
        thumbnailGridAdapter.setLayoutType(layoutType);
        thumbnailGridAdapter.setMagazineInfo(magazineId, lastModified);
        // The adapter works out each thumbnail's size from the final column count, so this call
        // stays after the span count is chosen.
        thumbnailGridAdapter.setItemSize(spanCount);
    }
}
