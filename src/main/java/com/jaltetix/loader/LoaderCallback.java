package com.jaltetix.loader;

/**
 * Result callback receiving either loaded data or the exception that ended the load.
 */
public interface LoaderCallback <D> {
    void onSuccess (D data);

    void onFailure (Exception ex);
}
