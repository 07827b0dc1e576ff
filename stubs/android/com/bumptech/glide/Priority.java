// Stand-in for Glide's Priority (the modified Glide 3.7 the app is built against is not served):
// the priority handed to DataFetcher.loadData.
package com.bumptech.glide;

public enum Priority {
    NORMAL
}
