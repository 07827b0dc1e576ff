// Stand-in for the modified Glide's DataFetcher: loads a model's data off the main thread. getId()
// keys the load and getSubDir() names the disk cache sub-directory its result is kept in.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;

public interface DataFetcher<T> {
    T loadData(Priority priority) throws Exception;

    void cleanup();

    String getId();

    String getSubDir();

    void cancel();
}
