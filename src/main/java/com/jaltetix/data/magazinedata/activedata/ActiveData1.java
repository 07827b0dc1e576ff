/*
 * Collects a page's interactive items from XML into one list of ActiveDataParent and picks the
 * subclass from each inline element's tag name. That list can also cross Android component
 * boundaries as a Parcelable.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ActiveData1 implements Parcelable {

    ActiveData1() {

    }

    ActiveData1(Parcel in) {

        readFromParcel(in);
    }

    /**
     * Each tag maps to exactly one subclass, so a vimeo child becomes a VimeoActiveData and a
     * hotspot child a HotSpotActiveData. All of them go into the same list, which stays null when
     * nothing sets it.
     */
    @ElementListUnion({
            @ElementList(inline = true, entry = "youtube", type = YoutubeActiveData.class, required = false),
            @ElementList(inline = true, entry = "video", type = CustomVideoActiveData.class, required = false),
            @ElementList(inline = true, entry = "vimeo", type = VimeoActiveData.class, required = false),
            @ElementList(inline = true, entry = "hotspot", type = HotSpotActiveData.class, required = false),
            @ElementList(inline = true, entry = "gallery", type = GalleryActiveData1.class, required = false),
            @ElementList(inline = true, entry = "sound_cloud", type = SoundCloudData.class, required = false),
            @ElementList(inline = true, entry = "sound_player", type = SoundData.class, required = false)})
    public List<ActiveDataParent> list = null;

    public List<ActiveDataParent> getList() {
        return list;
    }

    public void setList(List<ActiveDataParent> list) {
        this.list = list;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ActiveData1 createFromParcel(Parcel parcel) {

            return new ActiveData1(parcel);
        }

        @Override
        public ActiveData1[] newArray(int i) {

            return new ActiveData1[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // writeTypedList writes the entry count and then each entry through its own writeToParcel.
        parcel.writeTypedList(list);
    }

    private void readFromParcel(Parcel in) {

        // A new list is made because readTypedList fills the list it is given. Every entry is
        // built with ActiveDataParent.CREATOR.
        list = new ArrayList<>();
        in.readTypedList(list, ActiveDataParent.CREATOR);
    }

}
