package com.jaltetix.data.magazinedata.activedata;

/**
 * Common base for the video kinds. It adds no fields and leaves activeDataType at 0.
 */
public class VideoActiveData extends ActiveDataParent {

    public VideoActiveData() {

    }
}
