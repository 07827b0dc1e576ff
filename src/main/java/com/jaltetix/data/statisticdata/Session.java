/*
 * Holds one reading session's identity fields plus its page views and link actions. The scalar
 * fields have setters but no getters, so they are filled here and read back only by serializing
 * the whole object.
 */
package com.jaltetix.data.statisticdata;

import java.util.ArrayList;

/**
 * One reading session of an issue, serialized by Gson into the stored analytics.
 */
public class Session {

    private String magazineId;

    private String os;

    private String deviceType;

    private long startTamp;

    private String type;

    /**
     * Null until setPageViews is called, unlike linkActions, which starts as an empty list that
     * callers fill through getLinkActions.
     */
    private ArrayList<PageView> pageViews;

    private ArrayList<LinkAction> linkActions = new ArrayList<>();

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setStartTamp(long startTamp) {
        this.startTamp = startTamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<PageView> getPageViews() {
        return pageViews;
    }

    public void setPageViews(ArrayList<PageView> pageViews) {
        this.pageViews = pageViews;
    }

    public ArrayList<LinkAction> getLinkActions() {
        return linkActions;
    }
}
