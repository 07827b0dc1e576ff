/*
 * Turns a magazine ID into an opened magazine. getMagazineMetaData sends the ID through
 * RemoteApiManager while a progress animation plays from a ViewStub. Every response goes to
 * onGetMetaDataSuccess, which either passes the magazine to readMagazine or maps a known status
 * code to a message dialog. readMagazine stores the magazine, routes a password-protected one
 * through the activity's privacy check, and then launches MagazineViewerActivity. Without network
 * a NoConnectionDialog is shown with this receiver as its listener, and onReTry reuses a fetched
 * magazine or resends the stored ID. The context is cast to FragmentChangeActivity throughout, and
 * destroy cancels the pending call and drops every reference.
 */
package com.jaltetix.notifications;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineMetaData;
import com.jaltetix.fragment.dialog.MessageDialogFragment;
import com.jaltetix.fragment.dialog.NoConnectionDialog;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.NoInternetConnectionListener;
import com.jaltetix.interfaces.OnReTryConnectionListener;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;
import com.jaltetix.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotificationResultReceiver implements IPrivateMagazineResultListener, OnReTryConnectionListener, NoInternetConnectionListener {
    private RemoteApiManager mRemoteApiManager;
    /**
     * Last magazine returned by the server, kept so onReTry and the password check can reuse it
     * without another request.
     */
    private Magazine mMagazine;
    /**
     * Only the latest request is kept, because sendMagazineID reassigns it, so destroy can cancel
     * that one only.
     */
    private Call<MagazineMetaData> magazineMetaDataCall;
    private WeakReference mContext;
    private Callback<MagazineMetaData> mMagazineMetadataCallback;
    /**
     * Null until the first showProgress(true) inflates the stub; from then on it stands for the
     * inflated progress view.
     */
    private ViewStub mViewStubProgress;
    private AnimationDrawable mFrameAnimation;
    private String mMagazineID;

    public NotificationResultReceiver(@NonNull Context context) {
        mContext = new WeakReference<>(context);
        init();
    }

    /**
     * Stores the ID without sending anything; a later getMagazineMetaData() or onReTry requests
     * it.
     */
    public void setMagazineID(@NonNull String magazineID) {
        mMagazineID = magazineID;
    }

    public void getMagazineMetaData(@NonNull String magazineID) {
        mMagazineID = magazineID;
        getMagazineMetaData();
    }

    public void getMagazineMetaData() {
        // Going offline shows the dialog but does not return, so a non-empty ID is still
        // requested; a null or empty ID sends nothing.
        if (!NetworkUtils.isConnected()) {
            showNoInternetDialog();
        }
        if (!TextUtils.isEmpty(mMagazineID)) {
            sendMagazineID(mMagazineID);
        }
    }

    /**
     * Stops the animation and hides the progress view before dropping references. Cancelling the
     * call makes onFailure see isCanceled and skip the dialog.
     */
    public void destroy() {
        if (mFrameAnimation != null) {
            mFrameAnimation.stop();
            mFrameAnimation = null;
        }
        if (mViewStubProgress != null) {
            mViewStubProgress.setVisibility(View.GONE);
            mViewStubProgress = null;
        }

        mMagazineMetadataCallback = null;

        if (magazineMetaDataCall != null) {
            magazineMetaDataCall.cancel();
            magazineMetaDataCall = null;
        }

        mMagazine = null;
        mRemoteApiManager = null;
        mMagazineID = null;

        mContext = null;
    }

    // IPrivateMagazineResultListener
    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        // startup magazine reader
        final Magazine magazine = mMagazine;
        // Needs mMagazine to be set already; readMagazine stores it before either path that leads
        // here.
        MagazineViewerActivity.launch((FragmentChangeActivity) mContext.get(), magazine.getId(), magazine.getLayoutType(),
                magazine.getInAppPrice(), magazine.getSubscriptionStatus(), magazine.getLatestIssueState(),
                magazine.getIapSubscriptionPackages(), true);
    }

    // NoInternetConnectionListener and OnReTryConnectionListener
    @Override
    public void onReTry() {
        if (NetworkUtils.isConnected()) {
            // A magazine already fetched skips the network and goes straight to the password check
            // and launch. Otherwise the stored ID is requested again.
            if (mMagazine != null) {
                readMagazine(mMagazine);
            } else if (!TextUtils.isEmpty(mMagazineID)) {
                sendMagazineID(mMagazineID);
                showProgress(true);
            }
        } else {
            showNoInternetDialog();
        }
    }

    // NoInternetConnectionListener

    @Override
    public void onDismiss() {
        // After destroy mContext is null, so a late dismiss does nothing; otherwise the user is
        // sent to the library.
        if (mContext != null) {
            ((FragmentChangeActivity) mContext.get()).navigateToLibrary();
        }
    }

    @Override
    public void showNoInternetDialog() {
        // Hides the progress view first so the animation does not keep running under the dialog.
        showProgress(false);
        final FragmentChangeActivity activity = ((FragmentChangeActivity) mContext.get());
        // Clears any earlier dialog under the same tag before showing a new one that has this
        // receiver as its listener.
        FragmentUtils.removeByTag(activity, NoConnectionDialog.TAG, true);
        FragmentUtils.showDialog(activity, NoConnectionDialog.newFragment(this), NoConnectionDialog.TAG);
    }

    private void sendMagazineID(@NonNull String magazineID) {
        // onGetMetaDataSuccess hides this on any response, and showNoInternetDialog hides it on a
        // transport failure.
        showProgress(true);
        magazineMetaDataCall = mRemoteApiManager.getMagazineMetaData(magazineID);
        magazineMetaDataCall.enqueue(mMagazineMetadataCallback);
    }

    private void readMagazine(@NonNull Magazine magazine) {
        mMagazine = magazine;
        // A protected magazine goes to the privacy check only when the activity implements
        // IMagazinePrivacyCheckListener, and the activity receives this receiver back as its
        // result listener. If the activity does not implement it, the magazine opens directly.
        if (magazine.isPasswordProtected() && mContext.get() instanceof IMagazinePrivacyCheckListener) {
            ((IMagazinePrivacyCheckListener) mContext.get()).checkMagazinePrivacy(this, mMagazineID);
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }

    private void onGetMetaDataSuccess(final Response<MagazineMetaData> response) {
        // Hidden first so the spinner stops on every outcome, including the error branches below.
        showProgress(false);
        // Retrofit gives a null body for non-2xx responses, so HTTP errors end in the last log
        // branch.
        if (response != null && response.body() != null && (response.body().getResponse() != null)
                && response.body().getResponse().getGetMagazineMetaData() != null) {
            final MagazineMetaData.Response.GetMagazineMetaData getMagazineMetaData = response.body().getResponse().getGetMagazineMetaData();

            if(getMagazineMetaData != null) {
                final String status = getMagazineMetaData.getStatus();
                final Magazine magazine = getMagazineMetaData.getMagazine();

                // A returned magazine wins; the status is read only when no magazine came back.
                if(magazine != null) {
                    readMagazine(magazine);
                } else if(status != null) {
                    // status must be a decimal integer string, or parseInt throws
                    // NumberFormatException. Example: "1013" selects the unauthorized-access
                    // message, shown with dialog type 3. A code outside 1012 to 1015 leaves the
                    // message null, and nothing is shown.
                    final int statusCode = Integer.parseInt(status);
                    String statusMessage = null;
                    final FragmentChangeActivity fragmentChangeActivity = (FragmentChangeActivity) mContext.get();
                    switch (statusCode) {
                        case 1012:
                            statusMessage = fragmentChangeActivity.getString(R.string.jcsip_status_magazine_doesnt_exist);
                            break;
                        case 1013:
                            statusMessage = fragmentChangeActivity.getString(R.string.jcsip_status_magazine_access_unautorized);
                            break;
                        case 1014:
                            statusMessage = fragmentChangeActivity.getString(R.string.jcsip_status_magazine_is_blocked);
                            break;
                        case 1015:
                            statusMessage = fragmentChangeActivity.getString(R.string.jcsip_status_magazine_set_not_found);
                            break;
                    }

                    if (!TextUtils.isEmpty(statusMessage)) {
                        showMessageDialog(3, statusMessage);
                        LogUtils.i("Oops! " + statusMessage);
                    }

                } else {
                    LogUtils.e("metadata failure: status tag is null!");
                }

            } else {
                LogUtils.e("metadata failure: getMagazineMetaData tag is null!");
            }
        } else {
            LogUtils.e("metadata failure: something in response tag is null!");
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            if (mViewStubProgress == null) {
                // inflate can run only once, so the stub is kept and later calls only change its
                // visibility, which ViewStub applies to the inflated view.
                mViewStubProgress = (ViewStub) ((FragmentChangeActivity) mContext.get()).findViewById(R.id.view_stub_progress);
                final View inflated = mViewStubProgress.inflate();
                final ImageView ivProgress = (ImageView) inflated.findViewById(R.id.iv_progress);
                // The background of iv_progress must be an AnimationDrawable, or this cast throws.
                mFrameAnimation = (AnimationDrawable) ivProgress.getBackground();
                mFrameAnimation.start();
            } else {
                mViewStubProgress.setVisibility(View.VISIBLE);
                mFrameAnimation.start();
            }
        } else {
            if (mViewStubProgress != null && mFrameAnimation != null) {
                mFrameAnimation.stop();
                mViewStubProgress.setVisibility(View.GONE);
            }
        }
    }

    private void showMessageDialog(int dialogType, @NonNull String description) {
        FragmentManager supportFragmentManager = ((FragmentChangeActivity) mContext.get()).getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // Any earlier message dialog is removed in the same transaction, so only one is on screen;
        // addToBackStack lets Back undo the transaction.
        Fragment prev = supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        final MessageDialogFragment messageDialogFragment = MessageDialogFragment.getInstance();
        messageDialogFragment.setDialogType(dialogType);
        messageDialogFragment.setDescription(description);
        messageDialogFragment.show(ft, MessageDialogFragment.TAG);
    }

    private void init() {
        mRemoteApiManager = new RemoteApiManager();

        // Every response, successful or not, goes to onGetMetaDataSuccess. Transport failures show
        // the no-connection dialog, which offers a retry, unless the call was cancelled.
        mMagazineMetadataCallback = new Callback<MagazineMetaData>() {
            @Override
            public void onResponse(final Call<MagazineMetaData> call, final Response<MagazineMetaData> response) {
                onGetMetaDataSuccess(response);
            }

            @Override
            public void onFailure(Call<MagazineMetaData> call, Throwable t) {
                LogUtils.e("metadata failure:" + t.getMessage());
                // The mContext check keeps a failure that arrives after destroy from showing
                // anything.
                if (!call.isCanceled() && mContext != null) {
                    showNoInternetDialog();
                }
            }
        };
    }

}
