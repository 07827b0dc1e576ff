// Stand-in for Glide's Request: one load into one Target.
package com.bumptech.glide.request;

public interface Request {
    /** Stops the load and tells its target it was cleared. */
    void clear();
}
