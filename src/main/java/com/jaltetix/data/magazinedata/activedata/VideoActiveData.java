/*
 * A shared base for video elements whose Parcel constructor reads the inherited base fields.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;

public class VideoActiveData extends ActiveDataParent {

    public VideoActiveData() {

    }

    VideoActiveData(Parcel in) {

        super(in);
    }
}
