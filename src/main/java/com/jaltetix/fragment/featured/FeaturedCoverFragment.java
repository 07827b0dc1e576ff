/*
 * Featured-magazines screen built on `CoverFragment`. Each time its view is created it requests
 * the featured list, and then either fills `magazines` and the adapter or shows the no-magazine
 * view. With no network it shows a retry dialog instead. A local broadcast on
 * "filter_update_id_set" reloads the bought and subscription ids and refreshes the buttons for the
 * selected magazine. Page fragments call `setCoverBlurredBackground` to blur the selected cover
 * behind the pager. The host activity must implement `OnToolbarTitleListener` and
 * `DialogFragmentListener`, and the dialog is shown through `FragmentChangeActivity`.
 */
package com.jaltetix.fragment.featured;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.constants.StatusConstants;
import com.jaltetix.data.magazinedata.magazinelist.Full_MagazineList;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.DialogFragmentListener;
import com.jaltetix.interfaces.IShowLibrary;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.manager.apiconnectionmanager.RetrofitCallback;
import com.jaltetix.utils.NetworkUtils;

import jp.wasabeef.blurry.Blurry;

import retrofit2.Call;
import retrofit2.Response;

public class FeaturedCoverFragment extends CoverFragment implements OnReTryConnectionListener {

    private Call<Full_MagazineList> mMagazinesCall;
    private OnToolbarTitleListener mCallback;
    private RemoteApiManager remoteApiManager;
    private DialogFragmentListener mDialogFragmentCallback;

    /**
     * Passing null makes `setButtonVisibility` use the selected magazine, so the buttons reflect
     * the freshly loaded id sets.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBoughtMagazineIds();
            loadSubscriptionSetIds();
            setButtonVisibility(null);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts sit in one try block, so a host that lacks either interface makes attaching
        // fail with ClassCastException.
        try {
            mCallback = (OnToolbarTitleListener) context;
            mDialogFragmentCallback = (DialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString()
                            + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        //retain fragment during orientation changes
        setRetainInstance(true);
        // Because the instance is retained, this manager and the receiver registration are made
        // once per instance. They are kept until `onDestroy`, not redone on rotation.
        remoteApiManager = new RemoteApiManager();

        //register receiver for updates of bought and subscription ids
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("filter_update_id_set"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The parent inflates the layout and starts progress. `mCallback` is non-null here because
        // `onAttach` always runs before this.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCallback.onToolbarTitleChanged(getResources().getString(R.string.title_featured_magazines));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a retained instance recreated after rotation sends a new
        // request.
        loadFeaturedMagazines();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Expects the menu to already hold the search item; `findItem` returns null otherwise.
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onReTry() {
        reTryFeaturedMagazine();
    }

    @Override
    public void onDetach() {
        mCallback = null;
        mDialogFragmentCallback = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending request so its callback does not run after destruction, then
        // unregisters the receiver that `onCreate` registered.
        if (mMagazinesCall != null) {
            mMagazinesCall.cancel();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public void setCoverBlurredBackground(Bitmap bmp, int currentPagePosition) {
        // Only the selected page's bitmap is blurred. For example, page 2 finishing its load while
        // page 0 is selected changes nothing. `getContext()` is null after detach.
        if (currentPagePosition == selectedPosition && getContext() != null) {
            Blurry.with(getContext())
                    .radius(25)
                    .sampling(1)
                    .color(getResources().getColor(R.color.blur_transparent))
                    .async()
                    .capture(bmp)
                    .bmpInto((ImageView) view.findViewById(R.id.blurring_view));
        }
    }

    private void loadFeaturedMagazines() {
        // Unlike retry, the first offline load leaves the progress animation running behind the
        // dialog.
        if (NetworkUtils.isConnected()) {
            getFeaturedMagazines();
        } else {
            NoConnectionDialog noConnectionDialog = NoConnectionDialog.newFragment(this);
            showFragmentDialog(noConnectionDialog);
        }
    }

    private void reTryFeaturedMagazine() {
        if (NetworkUtils.isConnected()) {
            getFeaturedMagazines();
        } else {
            NoConnectionDialog noConnectionDialog = NoConnectionDialog.newFragment(this);
            showFragmentDialog(noConnectionDialog);
            // A retry that fails offline stops the progress animation, which keeps running after
            // the first failed load.
            showProgress(false);
        }
    }

    private void getFeaturedMagazines() {
        // The call is kept in a field so that `onDestroy` can cancel it; each new request replaces
        // the previous one.
        mMagazinesCall = remoteApiManager.getFeaturedMagazineList(20);
        mMagazinesCall.enqueue(new RetrofitCallback<Full_MagazineList>(mDialogFragmentCallback) {
            @Override
            public void onResponse(Call<Full_MagazineList> call, Response<Full_MagazineList> response) {
                super.onResponse(call, response);
                // The response is handled only when `isAllowed()` from `RetrofitCallback` returns
                // true; otherwise even the progress animation keeps running.
                if (isAllowed()) {
                    FeaturedCoverFragment.this.showProgress(false);
                    if (response != null && response.body() != null
                            && response.body().getResponse() != null) {
                        // Any status other than the no-magazine status is treated as a list; a
                        // response missing its body or inner response only hides progress.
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
                // Any failure, including a cancelled call, hides progress and shows the
                // no-magazine view.
                FeaturedCoverFragment.this.showProgress(false);
                showNoMagazine();
            }
        });
    }

    private void showFragmentDialog(DialogFragment fragment) {
        if (getActivity() != null) {
            // Assumes the attached activity is a `FragmentChangeActivity`; the cast fails
            // otherwise.
            FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
            fca.showDialog(fragment);
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing the retry dialog leads to the library instead of retrying, when the host
        // supports that.
        if (getActivity() instanceof IShowLibrary) {
            ((IShowLibrary) getActivity()).navigateToLibrary();
        }
    }
}
