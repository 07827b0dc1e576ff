/*
 * A plain holder for one medium thumbnail string, with no XML or parcel mapping.
 */
package com.jaltetix.data.magazinedata.activedata;

public class VimeoUrl {

    private String thumbnail_medium;

    public String getThumbnail_medium() {
        return thumbnail_medium;
    }

    public void setThumbnail_medium(String thumbnail_medium) {
        this.thumbnail_medium = thumbnail_medium;
    }
}
