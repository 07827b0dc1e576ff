package com.jaltetix.loader;

/**
 * Holds either a result or an exception, created through ok or error, so one type can carry both
 * outcomes.
 */
public class LoaderResponse<D> {

    private Exception mException;
    private D mResult;

    public static <D> LoaderResponse<D> ok(D result) {
        LoaderResponse<D> loaderResponse = new LoaderResponse<>();
        loaderResponse.mResult = result;
        return loaderResponse;
    }

    public static <D> LoaderResponse<D> error(Exception exception) {
        LoaderResponse<D> loaderResponse = new LoaderResponse<>();
        loaderResponse.mException = exception;
        return loaderResponse;
    }

    /**
     * Only the exception decides this: ok(null) reports no error and a null result.
     */
    public boolean hasError() {
        return mException != null;
    }

    public Exception getException() {
        return mException;
    }

    public D getResult() {
        return mResult;
    }

}
