/*
 * Background loader that runs a Retrofit call, checks the app-update header on the response, and
 * caches the outcome for redelivery. Subclasses supply call; loadInBackground wraps its response
 * or exception in a LoaderResponse. A "force" header queues an update dialog and skips caching. An
 * "available" header queues the dialog only once the stored display time has been reached.
 * onStartLoading hands back the cached result and reloads when needed, and onReset clears the
 * cache.
 */
package com.jaltetix.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.UpdateFragment;
import com.jaltetix.interfaces.DialogFragmentListener;

import java.lang.ref.WeakReference;

import retrofit2.Response;

public abstract class RetrofitLoader<D, R> extends AsyncTaskLoader<LoaderResponse<Response<D>>> {


    private final R mService;
    /**
     * Last accepted outcome. A forced update leaves it unchanged, so an earlier result, or null,
     * is returned.
     */
    private LoaderResponse<Response <D>> mCachedResponse;
    public static final String APP_UPDATE = "J-App-Update";
    public static final String UPDATE_AVAILABLE = "available";
    public static final String UPDATE_FORCE = "force";
    /**
     * Weak reference so the loader does not keep the dialog host alive.
     */
    private WeakReference<DialogFragmentListener> mRefDialogCallback;



    public RetrofitLoader(Context context, R service, DialogFragmentListener fragmentListener) {
        super(context);
        mService = service;
        mRefDialogCallback = new WeakReference<DialogFragmentListener>(fragmentListener);
    }

    @Override
    public LoaderResponse<Response<D>> loadInBackground() {

        // Starts true, so a missing or unrecognised header still lets the response be cached.
        boolean  allow = true;

        try {

            Response<D> response = call(mService);

            String updateParam = response.headers().get(APP_UPDATE);

            if (!TextUtils.isEmpty(updateParam)  ) {
                if (updateParam.equals(UPDATE_AVAILABLE)){
                    allow = true;
                }
                else if (updateParam.equals(UPDATE_FORCE)){
                    allow = false;
                }
                // A forced update always queues the dialog. Otherwise the dialog waits until
                // isAvailableForDisplay holds, so "available" with a stored time later than now
                // adds no dialog.
                if ((!allow || isAvailableForDisplay() ) && mRefDialogCallback != null ){
                    DialogFragmentListener dialogFragmentListener = mRefDialogCallback.get();
                    if (dialogFragmentListener != null) {
                    dialogFragmentListener.addDialogFragment(UpdateFragment.newFragment(updateParam), 0, false);
                    }

                }

            }
            if (allow){
                mCachedResponse = LoaderResponse.ok(response);
            }

        } catch (Exception ex) {
            // allow is false here only if the failure came after a "force" header was seen, and
            // then the exception is not cached either.
            if (allow){
                mCachedResponse = LoaderResponse.error(ex);
            }
        }
        return mCachedResponse;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A cached result is delivered right away, so a restarted screen shows it without waiting
        // for the network.
        if (mCachedResponse != null) {
            deliverResult(mCachedResponse);
        }
        // Reloads when content changed or nothing is cached; an existing cache with no change
        // skips the call.
        if (takeContentChanged() || mCachedResponse == null) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        mCachedResponse = null;
    }

    public abstract Response<D> call(R service) throws Exception;

    /**
     * True once the current time has reached the time stored under UPDATE_DISPLAY_TIME. For
     * example, a stored time one hour ahead gives false until that hour passes.
     */
    private boolean isAvailableForDisplay (){
        long lastTime = SharedPreferenceUtils.loadLongFromPreference("UPDATE_DISPLAY_TIME");
        long currentTime = System.currentTimeMillis();
        return lastTime <= currentTime;
    }
}
