package com.jaltetix.data.statisticdata;

/**
 * One viewed page of a reading session, kept as JSON with the session.
 */
public class PageView {

    private int page;

    private long openTime;

    private long duration;

    public void setPage(int page) {
        this.page = page;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
