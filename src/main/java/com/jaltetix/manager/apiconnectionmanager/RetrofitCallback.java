/*
 * Retrofit callback that checks every response for the J-App-Update header and, when the header
 * calls for it, shows an UpdateFragment through whichever listener the constructor received. A
 * forced update clears the allow flag that subclasses read through isAllowed. An optional update
 * is shown only once the time stored under UPDATE_DISPLAY_TIME has passed.
 */
package com.jaltetix.manager.apiconnectionmanager;

import android.text.TextUtils;

import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.fragment.UpdateFragment;
import com.jaltetix.interfaces.DialogActionListener;
import com.jaltetix.interfaces.DialogFragmentListener;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback<T> implements Callback<T> {
    /**
     * Becomes false after a force header; an available header, or a response without the header,
     * sets it back to true.
     */
    private boolean mAllow = true;
    /**
     * Weak references let the listener be collected while a call is pending; if it was, no dialog
     * is shown. Only one of the two fields is set, by the constructor used.
     */
    private WeakReference<DialogFragmentListener> mRefDialogCallback;
    private WeakReference<DialogActionListener> mRefDialogActionCallback;

    public static final String APP_UPDATE = "J-App-Update";
    public static final String UPDATE_FORCE = "force";
    public static final String UPDATE_AVAILABLE = "available";

    public RetrofitCallback(DialogFragmentListener callback) {
        mRefDialogCallback = new WeakReference<>(callback);
    }

    public RetrofitCallback(DialogActionListener callback) {
        mRefDialogActionCallback = new WeakReference<>(callback);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        String update = response.headers().get(APP_UPDATE);

        if (!TextUtils.isEmpty(update)) {

            if (update.equals(UPDATE_AVAILABLE)) {
                mAllow = true;
            } else if (update.equals(UPDATE_FORCE)) {
                mAllow = false;
            }

            // A forced update is always shown; any other value is shown only when the display time
            // has passed. An unrecognised value leaves mAllow as it was and is then judged the
            // same way.
            if (!mAllow || (mAllow && isAvailableForDisplay())) {

                if (mRefDialogCallback != null) {
                    DialogFragmentListener callback = mRefDialogCallback.get();
                    if (callback != null) {
                        UpdateFragment dialog = UpdateFragment.newFragment(update);
                        callback.addDialogFragment(dialog, 0, false);
                    }
                } else if (mRefDialogActionCallback != null) {
                    DialogActionListener callback = mRefDialogActionCallback.get();
                    if (callback != null) {
                        UpdateFragment dialog = UpdateFragment.newFragment(update);
                        callback.flipPage(dialog, "");
                    }
                }
            }
        } else {
            mAllow = true;
        }
    }

    /**
     * Failures show nothing and leave mAllow unchanged.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }

    protected boolean isAllowed() {
        return mAllow;
    }

    private boolean isAvailableForDisplay() {
        // A stored time at or before now allows the prompt; a later time suppresses it until then.
        long time = SharedPreferenceUtils.loadLongFromPreference("UPDATE_DISPLAY_TIME");
        return time <= System.currentTimeMillis();
    }
}
