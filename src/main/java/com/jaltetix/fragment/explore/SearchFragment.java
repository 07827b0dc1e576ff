/*
 * Shows magazine search results in a grid and runs at most one remote search at a time. The host
 * activity passes query text to getSearchMagazines, which either answers from the remembered query
 * or enqueues a Retrofit call whose response or failure goes to setMagazines. setMagazines either
 * refills mMagazines, which backs the adapter, or clears everything through showNoResult, and
 * reports progress and the empty state back through SearchActivityCallBack. The instance is
 * retained, so results, the last query and the pending call outlive view rebuilds, and onDetach
 * cancels any pending call. Tapping a result opens the issues screen for that magazine.
 */
package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchFragment extends Fragment {

    private MagazineGridAdapter mMagazineAdapter;
    /**
     * Filled in place with clear and addAll and never reassigned; the item click listener indexes
     * into it by adapter position.
     */
    private List<Magazine> mMagazines;

    /**
     * Held so onDetach can cancel a search that is still pending.
     */
    private Call<Full_MagazineList>             mMagazinesCall;
    private RemoteApiManager                    mRemoteApiManager;
    private SearchActivityCallBack              mSearchActivityCallback;
    private DialogFragmentListener              mDialogFragmentCallback;

    private int mColumnCount;
    private String mSearchResultText;
    /**
     * Last query that was sent. It is reset when the input is cleared or a pending call is
     * cancelled, so the next query with the same text goes to the server again.
     */
    private String mSearchValue = "";
    private TextView mTVResultCount;

    /**
     * Replayed to showNoResultView when the same query is submitted twice, so the empty view
     * matches the results already on screen.
     */
    private boolean isNoResult = false;
    private boolean isInProgress;

    public interface SearchActivityCallBack {
        void hideProgress();

        void showNoResultView(boolean show);

        void onResultScrolled();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement both interfaces, so a host missing either one fails here at
        // attach time.
        try {
            this.mSearchActivityCallback = (SearchActivityCallBack) context;
            this.mDialogFragmentCallback = (DialogFragmentListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SearchActivityCallBack");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate runs once, and the list and query state
        // persist while onCreateView and onViewCreated build new views.
        this.setRetainInstance(true);
        this.mRemoteApiManager = new RemoteApiManager();
        this.mMagazines = new ArrayList<>();
        this.mSearchResultText = getResources().getString(R.string.search_result);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_explore_pager_category_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        mTVResultCount = (TextView) view.findViewById(R.id.tv_result_count);
        mTVResultCount.setVisibility(View.VISIBLE);

        this.setupRecyclerView(recyclerView);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {

        // Must be set before getItemDimen, which divides by it.
        mColumnCount = getColumnCount();

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), mColumnCount));

        mMagazineAdapter = new MagazineGridAdapter();
        mMagazineAdapter.setItemDimen(getItemDimen());
        mMagazineAdapter.setData(mMagazines);
        mMagazineAdapter.setOnItemClickListener(onMagazineItemClickListener);
        recyclerView.setAdapter(mMagazineAdapter);

        RecyclerView.ItemDecoration itemDecoration = new MarginDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (positive dy) are reported.
                if (mSearchActivityCallback != null && dy > 0) {
                    mSearchActivityCallback.onResultScrolled();
                }
            }
        });

        recyclerView.setOnTouchListener((v, event) -> {
            int count = mMagazineAdapter.getItemCount();
            // with an empty result list a touch is reported like a scroll
            if (count == 0 && mSearchActivityCallback != null) {
                mSearchActivityCallback.onResultScrolled();
            }
            // Returning false leaves the touch to RecyclerView's normal handling.
            return false;
        });
    }

    public boolean isInProgress() {
        return isInProgress;
    }

    public void getSearchMagazines(String searchValue) {
        // A query that arrives while a call is pending is dropped, not queued.
        if (isInProgress) return;

        // Empty input clears the grid and hides the no-result icon. showNoResult still sets
        // isNoResult to true.
        if (TextUtils.isEmpty(searchValue)) {
            showNoResult(false);
            mSearchValue = "";
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.hideProgress();
            }
            return;
        }

        // A repeated query makes no request. It only hides the progress indicator and restores the
        // empty view from isNoResult.
        if (mSearchValue.equals(searchValue)) {
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.hideProgress();
                mSearchActivityCallback.showNoResultView(isNoResult);
            }
            return;
        }

        // Set before enqueueing, so queries that arrive before the callback runs return at the
        // check above.
        isInProgress = true;
        mSearchValue = searchValue;
        mMagazinesCall = mRemoteApiManager.getMagazineList(mSearchValue);
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(
                    Call<Full_MagazineList> call,
                    Response<Full_MagazineList> response) {

                super.onResponse(call, response);

                if (!isAllowed()) return;

                // Any missing level of the response leaves this null, and setMagazines treats null
                // as no result.
                List<Magazine> magazines = null;
                if (response != null &&
                        response.body() != null &&
                        response.body().getResponse() != null
                        ) {
                    magazines = response.body().getResponse().getMagazineList();
                }

                setMagazines(magazines);
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                // Cancellation is only requested in onDetach, so a cancelled call changes nothing.
                if (call.isCanceled()) return;
                setMagazines(null);
            }
        });
    }

    public void setMagazines(List<Magazine> magazines) {
        isInProgress = false;

        if (mSearchActivityCallback != null) {
            mSearchActivityCallback.hideProgress();
        }

        // Every path clears isInProgress and hides progress before the outcome is shown.
        if (magazines == null) {
            showNoResult(true);
        } else if (magazines.size() == 1 && magazines.get(0).getId() == null) {
            showNoResult(true);
        } else {

            isNoResult = false;
            if (mSearchActivityCallback != null) {
                mSearchActivityCallback.showNoResultView(false);
            }

            // For example, 12 results show as "12 " followed by the search_result string.
            mTVResultCount.setText(magazines.size() + " " + mSearchResultText);
            mMagazines.clear();
            mMagazines.addAll(magazines);
            mMagazineAdapter.notifyDataSetChanged();
        }
    }

    MagazineGridAdapter.OnItemClickListener onMagazineItemClickListener
            = new MagazineGridAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(final int position, View v) {
            Magazine magazine = mMagazines.get(position);
            String magazineId = magazine.getId();
            String setId = magazine.getSetID();
            String magazineTitle = magazine.getTitle();

            startActivity(magazine, magazineId, setId, magazineTitle);
        }
    };

    private int getColumnCount() {
        // Tablets choose a portrait or a landscape constant from the stored page orientation;
        // every other device uses the phone column count.
        return DeviceMetricsUtils.isTablet()
                ? (JaltetixApplication.getPageOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                ? JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_PORTRAIT
                : JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE
                : JaltetixConsts.EXPLORE_COLUMN_COUNT;
    }

    private int getItemDimen() {
        final float space = getResources().getDimension(R.dimen.redesign_recycle_margin);
        int screenWidth = DeviceMetricsUtils.getDisplayWidth();
        // The screen width is divided by the column count as integers, then the margin for column
        // count plus one gaps is subtracted. For example, 1080 px, 3 columns and an 8 px margin
        // give 360 - 4 * 8 = 328.
        int width = (int) ((screenWidth / mColumnCount) - (mColumnCount + 1) * space);

        return width;
    }

    private void startActivity(Magazine magazine, String magazineId, String setId, String magazineTitle) {

        Intent magazineIssuesIntent;
        if (DeviceMetricsUtils.isTablet())
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        else
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesActivity.class);

        // Extras for the issues activity, with navigated_from_search always set to true on this
        // path.
        magazineIssuesIntent.putExtra("MAGAZINE", magazine)
                .putExtra("MAGAZINE_ID", magazineId)
                .putExtra("SET_ID", setId)
                .putExtra("MAGAZINE_TITLE", magazineTitle)
                .putExtra("navigated_from_search", true);
        startActivity(magazineIssuesIntent);
    }

    @Override
    public void onDetach() {
        // Nulled so that callbacks arriving after detach skip all host calls.
        mSearchActivityCallback = null;
        mDialogFragmentCallback = null;
        if(mMagazinesCall != null) {
            mMagazinesCall.cancel();
            // A cancelled pending query forgets its text, so the same query is sent again after
            // reattach instead of being treated as a repeat.
            if (isInProgress) {
                mSearchValue = "";
                isInProgress = false;
            }
        }
        super.onDetach();
    }

    /**
     * Empties the list, the count text and the in-progress flag. The argument only controls the
     * icon, while isNoResult is set in every case.
     */
    private void showNoResult(boolean showNoResultIcon) {
        mMagazines.clear();
        mMagazineAdapter.notifyDataSetChanged();
        mTVResultCount.setText("");
        isInProgress = false;
        if (mSearchActivityCallback != null) {
            mSearchActivityCallback.showNoResultView(showNoResultIcon);
        }
        isNoResult = true;
    }
}
