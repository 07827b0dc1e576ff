/*
 * Wires a RetrofitLoader into a LoaderManager and turns its LoaderResponse into a single
 * LoaderCallback outcome. A thrown exception or a non-successful HTTP status goes to onFailure,
 * and a successful response's body goes to onSuccess. A null response, such as from a forced
 * update with no earlier cache, reaches neither method.
 */
package com.jaltetix.loader;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import retrofit2.HttpException;
import retrofit2.Response;

public class RetrofitLoaderManager {
    public static <D, R> void init(final LoaderManager loaderManager, int loaderId,
                                   final RetrofitLoader<D, R> loader,
                                   final LoaderCallback<D> callback) {

        // initLoader reuses an existing loader with the same id, so the passed loader is used only
        // when none exists yet.
        loaderManager.initLoader(
                loaderId,
                Bundle.EMPTY,
                new LoaderManager.LoaderCallbacks<LoaderResponse<Response<D>>>() {

                    @Override
                    public Loader<LoaderResponse<Response<D>>> onCreateLoader(int id, Bundle args) {
                        return loader;
                    }

                    @Override
                    public void onLoadFinished(Loader<LoaderResponse<Response<D>>> loader, LoaderResponse<Response<D>> response) {
                        if (response != null) {
                            if (response.hasError()) {
                                callback.onFailure(response.getException());
                            } else if (!response.getResult().isSuccessful()) {
                                // A non-2xx status has no body; it fails with its status.
                                callback.onFailure(new HttpException(response.getResult()));
                            } else {
                                // A successful response's body may still be null, and it is passed
                                // through unchanged.
                                callback.onSuccess(response.getResult().body());
                            }

                        }

                    }

                    @Override
                    public void onLoaderReset(Loader<LoaderResponse<Response<D>>> loader) {

                    }

                }
        );
    }
}
