/*
 * Shows a magazine's issues in a list with a page indicator, built on CoverTabFragment's views and
 * selection state. Issues arrive through setIssues, from the loader's onSuccess or from a caller,
 * and the instance is retained so the list survives rotation and is shown again in
 * onActivityCreated. The chosen issue is tracked by mSelectedMagazine and selectedPos. Scrolling
 * to the end of the list asks the activity, which must implement OnRecyclerScrollListener, for
 * more.
 */
package com.jaltetix.fragment.explore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jaltetix.R;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.CoverTabFragment;
import com.jaltetix.interfaces.OnRecyclerScrollListener;
import com.jaltetix.loader.LoaderCallback;
import com.jaltetix.utils.LogUtils;

import java.util.List;

public class MagazineIssueFragment extends CoverTabFragment implements MagazineIssueAdapter.OnIssueClickListener, LoaderCallback<Full_MagazineList> {

    /**
     * Stores the flag in arguments under its own key.
     */
    public static MagazineIssueFragment newFragment(boolean shouldRemoveOneMagazine) {
        MagazineIssueFragment fr = new MagazineIssueFragment();
        Bundle b = new Bundle();
        b.putBoolean("key_should_remove", shouldRemoveOneMagazine);
        fr.setArguments(b);
        return fr;
    }

    private List<Magazine> magazines;
    private Magazine mSelectedMagazine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps magazines and the selection through configuration changes.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSelectedType(1);
        tvIssuesTitle.setText(getResources().getString(R.string.magazine_set_all_issues));

        // Item size is computed once, after the first layout gives the list a real width and
        // height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculateItemSize(rvFeaturedMagazines.getWidth(), rvFeaturedMagazines.getHeight());
            }
        });
        // The end of the list asks the activity for the next page.
        rvFeaturedMagazines.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) rvFeaturedMagazines.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                ((OnRecyclerScrollListener) getActivity()).onScrolled();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces a refresh of the kept list, since the same list would otherwise be skipped as
        // unchanged.
        if (magazines != null) {
            setIssues(magazines, true);
        }
    }

    @Override
    public void onIssueClicked(int position) {
        // Records the tapped issue so later list updates can find it again.
        mSelectedMagazine = magazines.get(position);
        setUpSelectedMagazine(mSelectedMagazine, position, true);
    }

    public void setIssues(List<Magazine> issues, boolean afterOrientationChange) {
        if (issues == null) {
            return;
        }
        // A null list is ignored, and an equal list is skipped unless forced; selectedPos must
        // index the old list, and e.g. an old selected issue at 3 found at 5 gives 5, while a
        // missing one gives 0.
        if (!issues.equals(magazines) || afterOrientationChange) {
            // A list with a later page keeps the selected issue selected where it now stands.
            if (magazines != null) selectedPos = Math.max(0, issues.indexOf(magazines.get(selectedPos)));
            magazines = issues;
            setMagazines();
        }
    }

    /**
     * When the selected magazine is not in the list, it is appended to the list itself, so the
     * adapter, indicator and getIssues all include it.
     */
    private void setMagazines() {
        if (magazines != null) {
            showContent();
            mIssuesAdapter.setMagazines(magazines);
            int index = magazines.indexOf(mSelectedMagazine);
            if (-1 == index) {
                magazines.add(mSelectedMagazine);
                index = magazines.size() - 1;
                mIssuesAdapter.notifyDataSetChanged();
            }
            // A selectedPos of 0 is taken as no choice and replaced by the selected magazine's
            // index, e.g. 0 becomes 5 when it sits at index 5.
            if (selectedPos == 0) {
                selectedPos = index;
            }
            mIssuesAdapter.setSelectedMagazine(selectedPos);

            setUpSelectedMagazine(magazines.get(selectedPos), selectedPos, false);

            // One circle per issue, including any magazine appended above.
            int indicatorCircleCount = magazines.size();
            indicator.setCount(indicatorCircleCount);
        }
    }

    public List<Magazine> getIssues() {
        return magazines;
    }

    /**
     * A failed load leaves the current list unchanged.
     */
    @Override
    public void onFailure(Exception exception) {
        LogUtils.i("Error retrieving magazines: " + exception.getMessage());
    }

    @Override
    public void onSuccess(Full_MagazineList listResult) {
        // Passes false so an unchanged result does not rebuild the list.
        List<Magazine> issues = listResult.getResponse().getMagazineList();
        setIssues(issues, false);
    }

    /**
     * Must be set before issues arrive for setMagazines to find or append it.
     */
    public void setSelectedMagazine(Magazine selectedMagazine) {
        mSelectedMagazine = selectedMagazine;
    }

}
