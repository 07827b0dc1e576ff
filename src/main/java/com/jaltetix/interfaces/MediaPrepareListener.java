package com.jaltetix.interfaces;

/**
 * Reports a media item's duration once it is prepared.
 */
public interface MediaPrepareListener {

    void setDuration(int duration);
}
