/*
 * Holds one gallery image as Simple reads it from issue XML, and carries it between Android
 * components as a Parcelable. The url element maps to a nested ActiveDataUrl, and title and
 * description to plain strings.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One "image" entry of a gallery: the image file and its caption.
 */
@Root(strict = false)
public class GalleryImageData implements Parcelable {

    /**
     * May be null; MagazineResPaths skips images without it.
     */
    @Element(name = "url", required = false)
    private ActiveDataUrl activeDataUrl;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "description", required = false)
    private String description;

    public static final Parcelable.Creator<GalleryImageData> CREATOR = new Parcelable.Creator<GalleryImageData>() {

        @Override
        public GalleryImageData createFromParcel(Parcel parcel) {

            return new GalleryImageData(parcel);
        }

        @Override
        public GalleryImageData[] newArray(int i) {

            return new GalleryImageData[i];
        }
    };

    /**
     * Simple calls this no-argument constructor by reflection before it fills the annotated
     * fields.
     */
    GalleryImageData() {

    }

    GalleryImageData(Parcel in) {

        // ActiveDataUrl's class loader is needed to rebuild the nested Parcelable; a null url
        // written by writeParcelable comes back as null.
        activeDataUrl = in.readParcelable(ActiveDataUrl.class.getClassLoader());
        title = in.readString();
        description = in.readString();
    }

    public ActiveDataUrl getActiveDataUrl() {

        return activeDataUrl;
    }

    public String getTitle() {

        return title;
    }

    public String getDescription() {

        return description;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    // Order must match the parcel constructor.
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeParcelable(activeDataUrl, i);
        parcel.writeString(title);
        parcel.writeString(description);
    }
}
