/*
 * Shows the tablet cover tab of featured magazines, fetched from the remote API in one request for
 * up to 20 items and drawn through the adapter, indicator and selection helpers of the base cover
 * tab. The instance is retained across configuration changes, so the loaded list, the in-progress
 * flag and the first-start flag outlive each recreated view. The first view creation starts the
 * fetch through onReTry, and later views only re-apply the kept list once layout completes. A
 * local broadcast on "filter_update_id_set" reloads the bought and subscription ids and refreshes
 * button visibility; it is registered in onCreate and unregistered in onDestroy.
 */
package com.jaltetix.fragment.featured.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.CoverTabFragment;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.NetworkUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Tablet cover tab showing the featured magazines loaded from the remote API.
 */
public class FeaturedCoverTabFragment extends CoverTabFragment implements OnReTryConnectionListener {

    /**
     * Last list taken from a successful response; it stays null until then, and setMagazines does
     * nothing while it is null.
     */
    protected List<Magazine> magazines;
    private RemoteApiManager remoteApiManager;
    private Call<Full_MagazineList> mMagazinesCall;
    private boolean isInProgress;
    private DialogFragmentListener mDialogFragmentCallback;
    private OnToolbarTitleListener toolBarTitleCallback;
    /**
     * Because the instance is retained, this stays false after the first view, so recreated views
     * never refetch on their own.
     */
    private boolean ifFirstStart = true;

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBoughtMagazineIds();
            loadSubscriptionSetIds();
            setButtonVisibility();
        }
    };

    public static FeaturedCoverTabFragment newFragment() {
        return new FeaturedCoverTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toolbar listener is optional and set only for FragmentChangeActivity hosts, but
        // every host must implement DialogFragmentListener or attaching fails with a
        // ClassCastException that names the context.
        try {
            if (context instanceof FragmentChangeActivity) {
                toolBarTitleCallback = (OnToolbarTitleListener) context;
            }
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("filter_update_id_set"));
        remoteApiManager = new RemoteApiManager();
    }

    @Override
    public void onReTry() {
        reTryFeaturedMagazine();
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSelectedType(0);
        tvIssuesTitle.setText(getResources().getString(R.string.title_featured_magazines));
        if (toolBarTitleCallback != null) {
            toolBarTitleCallback.onToolbarTitleChanged("");
        }
        // A request still running when the view is recreated gets its spinner back here; the
        // callback hides it when it returns.
        if (isInProgress) {
            showProgress(true);
        }
        // The listener removes itself on the first layout pass, so the kept list is bound once,
        // after the base views have been measured.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setMagazines();
                    }
                });
        if (ifFirstStart) {
            ifFirstStart = false;
            this.onReTry();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDetach() {
        toolBarTitleCallback = null;
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight when the fragment is destroyed for good.
        if (mMagazinesCall != null) {
            mMagazinesCall.cancel();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void onDialogDismiss() {
    }

    @Override
    public void onIssueClicked(int position) {
        // Position indexes the current list; the selection is applied with true here and with
        // false when setMagazines restores it.
        setUpSelectedMagazine(magazines.get(position), position, true);
    }


    private void reTryFeaturedMagazine() {
        // When offline nothing is requested, no spinner appears and the in-progress flag stays
        // false.
        if (NetworkUtils.isConnected()) {
            getFeaturedMagazines();
        }
    }

    private void getFeaturedMagazines() {
        // Set before enqueueing so that a view recreated mid-request shows progress again.
        isInProgress = true;
        mMagazinesCall = remoteApiManager.getFeaturedMagazineList(20);
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                // Results that fail the inherited isAllowed check are dropped, leaving the flag
                // and spinner as they were.
                if (isAllowed()) {
                    isInProgress = false;
                    showProgress(false);
                    if(response!=null && response.body()!=null && response.body().getResponse() != null) {
                        isInProgress = false;
                        // The no-magazine status shows the empty state; any other status binds the
                        // returned list. A null body or inner response hides the spinner but shows
                        // neither content nor the empty state.
                        if (response.body().getResponse().getStatus() != StatusConstants.STATUS_NO_MAGAZINE) {
                            magazines = response.body().getResponse().getMagazineList();
                            setMagazines();
                            showContent();
                        } else {
                            showNoMagazine();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Full_MagazineList> call, Throwable t) {
                isInProgress = false;
                showProgress(false);
                showNoMagazine();
            }
        });
    }

    private void setMagazines() {
        if (magazines != null) {
            showContent();
            mIssuesAdapter.setMagazines(magazines);
            // The base class's selectedPos must be a valid index into the list.
            setUpSelectedMagazine(magazines.get(selectedPos), selectedPos, false);
            indicator.setCount(magazines.size());
        }
    }

    @Override
    public void onDismiss() {
        // Only hosts that implement IShowLibrary are sent to the library; others ignore the
        // dismissal.
        if (getActivity() instanceof IShowLibrary)
            ((IShowLibrary) getActivity()).navigateToLibrary();
    }

}
