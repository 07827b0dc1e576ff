/*
 * Holds the fields shared by every interactive page item read from XML: link, matrix, mask, page
 * index and a numeric type code. It also supplies the Parcel form that subclasses build on.
 * Subclasses set activeDataType in their constructors, and those that chain to the Parcel
 * constructor read their own fields after the base ones.
 */
package com.jaltetix.data.magazinedata.activedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

public class ActiveDataParent implements Parcelable {

    @Element(required = false)
    private int pageIndex;

    @Element(name = "link", required = false)
    private String link;

    @Element(name = "matrix", required = false)
    private String matrix;

    /**
     * Protected so subclass constructors can set their code, for example 10 for custom video, 11
     * for Vimeo, 12 for YouTube and 0 for hotspot. It has no setter.
     */
    @Element(required = false)
    protected int activeDataType;

    @Element(name = "mask", required = false)
    public String mask;

    ActiveDataParent() {

    }

    ActiveDataParent(Parcel in) {

        // readFromParcel is private, so this call always runs this class's version, even when a
        // subclass defines its own.
        readFromParcel(in);
    }

    public int getPageIndex() {

        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {

        this.pageIndex = pageIndex;
    }

    public String getLink() {

        return link;
    }

    public void setLink(String link) {

        this.link = link;
    }

    public String getMatrix() {

        return matrix;
    }

    public void setMatrix(String matrix) {

        this.matrix = matrix;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public int getActiveDataType() {

        return activeDataType;
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ActiveDataParent createFromParcel(Parcel parcel) {

            return new ActiveDataParent(parcel);
        }

        @Override
        public ActiveDataParent[] newArray(int i) {

            return new ActiveDataParent[i];
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // This order (mask, matrix, link, activeDataType) must match readFromParcel. pageIndex is
        // not part of the parcel form.
        parcel.writeString(mask);
        parcel.writeString(matrix);
        parcel.writeString(link);
        parcel.writeInt(activeDataType);
    }

    private void readFromParcel(Parcel in) {

        mask = in.readString();
        matrix = in.readString();
        link = in.readString();
        activeDataType = in.readInt();
    }
}
