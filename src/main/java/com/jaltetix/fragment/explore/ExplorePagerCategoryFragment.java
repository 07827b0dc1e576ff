package com.jaltetix.fragment.explore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.ExplorePagerCategoryActivity;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.adapter.EndlessRecyclerViewScrollListener;
import com.jaltetix.adapter.MagazineGridAdapter;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.customview.MarginDecoration;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.CurrentPageAttachListener;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.NetworkUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Explore Pager Category Fragment
 * NOTE : Handles magazine pagination with Load more
 * NOTE 2 : Handles No Connection Dialog
 */

public class ExplorePagerCategoryFragment extends Fragment implements OnReTryConnectionListener {
    private RecyclerView recyclerView; // Recycler view used for using grid adapter and pagination
    private MagazineGridAdapter magazineAdapter;// Magazine adapter to use Recycler view logic
    private Call<Full_MagazineList> mMagazinesCall; // Retrofit calls for items and sub category
    private String categoryId; // category id which we should use for fetch magazine
    private List<Magazine> mMagazines; // Magazines for category
    private View inflated; //Temporary usage for view as like vStubProgress
    protected Handler handler;
    protected AnimationDrawable frameAnimation; // Progress animation
    private boolean loading; // boolean for check list is loading or not
    private CurrentPageAttachListener offscreenPageAttachCallback;// indicate which those fragments are attached to their activity and at which position on pager
    private DialogFragmentListener mDialogFragmentCallback; // callback for handle dialog
    protected ViewStub vStubProgress; // will serve as Progress of recycler view until we got a valid data
    private ImageView ivProgress;
    protected ViewStub mViewStubNoMagazine;
    private RemoteApiManager remoteApiManager;
    private int currentPagePosition; // fragment position
    private int columnCount; // number of columns of grid according to device , models
    private boolean isFirstTime; // helper boolean for creating calling retrofit only first time

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);// each pager category fragment is populated with magazines, these need to be retained in memory and used for populating adapter
        // mMagazines is null only on the first creation. Because the instance is retained, the
        // list, adapter and manager survive recreation and are not rebuilt.
        if (mMagazines == null) {
            // Initialise magazines
            isFirstTime = true;
            mMagazines = new ArrayList<>();
            magazineAdapter = new MagazineGridAdapter();
            magazineAdapter.setData(mMagazines);
            remoteApiManager = new RemoteApiManager();
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The attach callback exists only under ExplorePagerCategoryActivity and reports the page
        // position. setCurrentPagePos must therefore be called before the fragment is attached.
        if (context instanceof ExplorePagerCategoryActivity) {
            try {
                offscreenPageAttachCallback = (CurrentPageAttachListener) context;
                offscreenPageAttachCallback.onCurrentPageAttach(currentPagePosition);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
            }
        }
        // Every host must implement DialogFragmentListener, otherwise this cast throws.
        mDialogFragmentCallback = (DialogFragmentListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.redesign_explore_pager_category_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vStubProgress = (ViewStub) view.findViewById(R.id.view_stub_progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        mViewStubNoMagazine = (ViewStub) view.findViewById(R.id.view_stub_no_magazine);

        setupRecyclerView();

        // Initial load should be called from here
        if (isFirstTime) {
            isFirstTime = false;
            showProgress();
            onReTry();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        offscreenPageAttachCallback = null;
        mDialogFragmentCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling an enqueued Retrofit call delivers onFailure, which resets loading and drops
        // the footer.
        if (mMagazinesCall != null)
            mMagazinesCall.cancel();

        // This is cleared before hideProgress, so that call and any later ones only stop the
        // animation and no longer touch the stub.
        vStubProgress = null;
        hideProgress();
    }

    private void setupRecyclerView() {
        // number of columns depends on current device and position
        columnCount = getColumnCount();

        //recycleview and adapters preparing
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes the whole row
                return (recyclerView.getAdapter().getItemViewType(position) == 2) ? columnCount : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new MarginDecoration(getActivity()));
        // getItemDimen reads the columnCount field, so it must run after that field is assigned
        // above.
        magazineAdapter.setItemDimen(getItemDimen());
        magazineAdapter.setOnItemClickListener(onMagazineItemClickListener);
        recyclerView.setAdapter(magazineAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView fragmentListRv) {
                // If we still have more to load and we're not in an ongoing load (need both checks!),
                if (!loading && hasMore()) {
                    // This stays true until extractMagazines or the offline branch clears it,
                    // which blocks duplicate requests from further scroll events.
                    loading = true;
                    //add the progress bar at the same time
                    mMagazines.add(null);
                    // The null entry is the loading footer, and removeFooter takes it off before
                    // results are appended.
                    recyclerView.getAdapter().notifyItemInserted(mMagazines.size() - 1);
                    // load the next page from api
                    onReTry();
                }
            }
        });
    }

    private boolean hasMore() {
        // This counts only real entries, since it is checked before the footer is added. A final
        // page may take the size past 150.
        return mMagazines.size() < 150;
    }

    /**
     * MagazineGrid item click listener
     */
    MagazineGridAdapter.OnItemClickListener onMagazineItemClickListener = new MagazineGridAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos, View v) {
            // pos is used directly as an index into mMagazines.
            Magazine magazine = mMagazines.get(pos);
            String magazineId = mMagazines.get(pos).getId();
            String setId = mMagazines.get(pos).getSetID();
            String magazineTitle = mMagazines.get(pos).getTitle();
            startActivity(magazine, magazineId, setId, magazineTitle);
        }
    };

    private void showProgress() {
        // A ViewStub can be inflated only once, which is why this runs only on the first view
        // creation.
        inflated = vStubProgress.inflate();
        ivProgress = (ImageView) inflated.findViewById(R.id.iv_progress);
        frameAnimation = (AnimationDrawable) ivProgress.getBackground();
        frameAnimation.start();
    }

    public void hideProgress() {
        if (frameAnimation != null) {
            frameAnimation.stop();
        }
        if (vStubProgress != null)
            vStubProgress.setVisibility(View.GONE);
    }

    /* Handle no magazine */
    private void showNoMagazineAfterCheck() {
        if (mMagazines.isEmpty()) {
            inflated = mViewStubNoMagazine.inflate();
        }
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPagePos(int currentPagePosition) {
        this.currentPagePosition = currentPagePosition;
    }

    @Override
    public void onReTry() {
        // Serves as the first load, each load-more, and the OnReTryConnectionListener entry point.
        loadMagazinesL3("", categoryId);
    }

    private void loadMagazinesL3(String categoryTypeId, String categoryId) {
        if (NetworkUtils.isConnected()) {
            // On the first page of a phone the selected id is sent as the category type id, category id stays empty
            if (currentPagePosition == 0 && !DeviceMetricsUtils.isTablet()) {
                getL3Magazines(categoryId, "");
            } else {
                // Otherwise the selected id is sent as the category id, category type id stays empty
                getL3Magazines("", categoryId);
            }
        } else {
            // When offline, loading is reset and the footer removed so that a later scroll can try
            // again.
            hideProgress();
            loading = false;
            removeFooter();
            showNoConnectionDialog();
        }
    }

    private void showNoConnectionDialog() {
        NoConnectionDialog noConnectionDialog = NoConnectionDialog.newFragment(this);
        // Any dialog already shown under this tag is removed first, so only one is visible.
        FragmentUtils.removeByTag(getActivity(), NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(getActivity(), noConnectionDialog, NoConnectionDialog.TAG);
    }

    private int getColumnCount() {
        int columnCount;
        if (DeviceMetricsUtils.isTablet()) {
            if (JaltetixApplication.getPageOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                columnCount = JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_PORTRAIT;
            } else {
                columnCount = JaltetixConsts.TAB_EXPLORE_SUB_CATEGORY_LANDSCAPE;
            }
        } else {
            columnCount = JaltetixConsts.EXPLORE_COLUMN_COUNT;
        }
        return columnCount;
    }

    private int getItemDimen() {
        int displayWidth = DeviceMetricsUtils.getDisplayWidth();
        float margin = getResources().getDimension(R.dimen.redesign_recycle_margin);
        // Each column loses a margin on both sides, e.g. (1080 - 3 * 2 * 8) / 3 = 344, truncated.
        return (int) ((displayWidth - (columnCount * 2 * margin)) / columnCount);
    }

    private void getL3Magazines(String categoryTypeId, String categoryId) {

        // The offset is the number of magazines received, so the footer added by load-more is not
        // counted.
        mMagazinesCall = remoteApiManager.getMagazineListWithSelectedCategory(categoryTypeId, categoryId, loading ? mMagazines.size() - 1 : mMagazines.size());
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                if (isAllowed()) {
                    extractMagazines(response);
                }
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                // Failures, cancellations included, take the same path as an empty result.
                extractMagazines(null);
            }
        });
    }

    private void extractMagazines(Response<Full_MagazineList> response) {
        hideProgress();
        // ...set `loading` to false when new data is loaded
        loading = false;
        // The footer is removed before appending, so the null does not end up among the results.
        removeFooter();
        if (response != null && response.body() != null && response.body().getResponse() != null &&
                response.body().getResponse().getStatus() != StatusConstants.STATUS_NO_MAGAZINE) {
            List<Magazine> magazines = response.body().getResponse().getMagazineList();
            mMagazines.addAll(magazines);
            // Notify since recycle view shows only the rows it was told of
            magazineAdapter.notifyItemRangeInserted(mMagazines.size() - magazines.size(), magazines.size());
            showNoMagazineAfterCheck();
        } else {
            showNoMagazineAfterCheck();
        }

    }

    private void removeFooter() {
        // Only a trailing null is treated as the footer.
        if (!mMagazines.isEmpty() && mMagazines.get(mMagazines.size() - 1) == null) {
            mMagazines.remove(mMagazines.size() - 1);
            magazineAdapter.notifyItemRemoved(mMagazines.size());
        }
    }


    private void startActivity(Magazine magazine, String magazineId, String setId, String magazineTitle) {
        Intent magazineIssuesIntent;
        if (DeviceMetricsUtils.isTablet()) {
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            magazineIssuesIntent = new Intent(getContext(), MagazineIssuesActivity.class);
        }
        // The receiving activities must read these extras under the same literal keys.
        magazineIssuesIntent.putExtra("MAGAZINE", magazine);
        magazineIssuesIntent.putExtra("MAGAZINE_ID", magazineId);
        magazineIssuesIntent.putExtra("SET_ID", setId);
        magazineIssuesIntent.putExtra("MAGAZINE_TITLE", magazineTitle);
        startActivity(magazineIssuesIntent);
    }

    @Override
    public void onDismiss() {
        // Navigates to the library only when the host implements IShowLibrary, and otherwise does
        // nothing.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }
}
