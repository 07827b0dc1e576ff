package com.jaltetix.qozix.tileview.active.active2;

import android.content.Context;
import android.widget.ImageView;

import com.jaltetix.data.magazinedata.activedata.VideoActiveData;

/**
 * Shows the thumbnail of a video active, with the data, thumbnail URL and link it belongs to.
 */
public class VideoImageView extends ImageView {

    private VideoActiveData activeData;
    private volatile String thumbnailUrl;
    private String link;

    public VideoImageView(Context context) {
        super(context);
    }

    public VideoActiveData getActiveData() {
        return activeData;
    }

    public void setActiveData(VideoActiveData activeData) {
        this.activeData = activeData;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Also called from a worker thread once the Vimeo thumbnail is known.
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
