/*
 * A gallery element from XML with shape, gallery id, time, mode and an inline list of image
 * entries. It is parceled as those four strings followed by the image list.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GalleryActiveData1 extends ActiveDataParent implements Parcelable {

    @Element(name = "shape", required = false)
    private String shape;

    @Element(name = "galleryID", required = false)
    private String galleryId;

    @Element(required = false)
    private String time;

    @Element(required = false)
    private String mode;

    /**
     * Every inline image child becomes a GalleryImageData in this list. The list stays null when
     * nothing sets it.
     */
    @ElementListUnion({
            @ElementList(inline = true, entry = "image", type = GalleryImageData.class, required = false)
    })
    private ArrayList<GalleryImageData> galleryImageData;

    GalleryActiveData1() {

    }

    GalleryActiveData1(Parcel in) {

        // The implicit super() leaves the inherited fields at their defaults. Only this class's
        // fields come from the parcel, which matches writeToParcel writing no base fields.
        readFromParcel(in);
    }

    public String getShape() {

        return shape;
    }

    public void setShape(String shape) {

        this.shape = shape;
    }

    public String getGalleryId() {

        return galleryId;
    }

    public void setGalleryId(String galleryId) {

        this.galleryId = galleryId;
    }

    public String getTime() {

        return time;
    }

    public void setTime(String time) {

        this.time = time;
    }

    public String getMode() {

        return mode;
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    public ArrayList<GalleryImageData> getGalleryImageData() {

        return galleryImageData;
    }

    public void setGalleryImageData(ArrayList<GalleryImageData> galleryImageData) {

        this.galleryImageData = galleryImageData;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public GalleryActiveData1 createFromParcel(Parcel parcel) {

            return new GalleryActiveData1(parcel);
        }

        @Override
        public GalleryActiveData1[] newArray(int i) {

            return new GalleryActiveData1[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(shape);
        parcel.writeString(galleryId);
        parcel.writeString(time);
        parcel.writeString(mode);
        // This order must match readFromParcel. The image list goes last, written as a count
        // followed by each entry.
        parcel.writeTypedList(galleryImageData);
    }

    private void readFromParcel(Parcel in) {

        shape = in.readString();
        galleryId = in.readString();
        time = in.readString();
        mode = in.readString();
        // A fresh list is needed because readTypedList fills the list it is given, using
        // GalleryImageData.CREATOR for each entry.
        galleryImageData = new ArrayList<>();
        in.readTypedList(galleryImageData, GalleryImageData.CREATOR);
    }
}
