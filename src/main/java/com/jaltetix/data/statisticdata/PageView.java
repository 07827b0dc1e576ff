package com.jaltetix.data.statisticdata;

/**
 * One viewed page of a reading session, kept as JSON with the session.
 */
public class PageView {

    private long openTime;

    private long duration;

    public long getOpenTime() {
        return openTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
