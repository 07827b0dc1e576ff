/*
 * A hotspot element from XML, tagged with activeDataType 0. It adds a shape and sorts a link
 * string into a numeric action code by its prefix.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "hotspot", required = false)
@Root(strict = false)
public class HotSpotActiveData extends ActiveDataParent implements Parcelable {

    @Element(name = "shape", required = false)
    private String shape;

    HotSpotActiveData() {

        activeDataType = 0;
    }

    HotSpotActiveData(Parcel in) {

        activeDataType = 0;
        readFromParcel(in);
    }

    public String getShape() {

        return shape;
    }

    public void setShape(String shape) {

        this.shape = shape;
    }

    // Maps a hotspot link prefix to its type code; -1 when unknown.
    public int getHotSpotType(String link) {

        boolean http = link.startsWith("http://");
        boolean https = link.startsWith("https://");

        if(!http && !https) {

            if(link.startsWith("[")) {
                return 2;
            }

            if(link.startsWith("mailto")) {

                return 3;
            }

            if(link.startsWith("popupHTML")) {

                return 4;
            }

            if(link.startsWith("youtube")) {

                return 5;
            }

            if(link.startsWith("vimeo")) {

                return 6;
            }

            if(link.startsWith("media:JFlash")) {

                return 7;
            }

            if(link.startsWith("subscribe:subscribe")) {

                return 9;
            }

            return -1;
        } else {

            return 1;
        }
    }


    public static final Creator CREATOR = new Creator() {

        @Override
        public HotSpotActiveData createFromParcel(Parcel parcel) {

            return new HotSpotActiveData(parcel);
        }

        @Override
        public HotSpotActiveData[] newArray(int i) {

            return new HotSpotActiveData[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    private void readFromParcel(Parcel in) {

    }
}
