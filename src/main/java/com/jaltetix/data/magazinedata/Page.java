/*
 * Holds one magazine page as read from XML through Simple XML, with every element optional, and
 * lets it pass between Android components as a Parcelable. Sizes are stored as floats but returned
 * as rounded ints. The parcel form holds number, the two type strings, modTime and the three float
 * sizes, which are written and read in one fixed order. CREATOR rebuilds a Page from that form
 * through the Parcel constructor.
 */
package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.data.magazinedata.activedata.ActiveData1;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip XML elements that have no matching field instead of
 * failing.
 */
@Root(strict = false)
public class Page implements Parcelable {

    @Element(name = "number", required = false)
    private int number;

    @Element(name = "l1type", required = false)
    private String l1Type;

    @Element(name = "l2type", required = false)
    private String l2Type;

    @Element(name = "l2width", required = false)
    private float l2Width;

    @Element(name = "active_data", required = false)
    public ActiveData1 activeData;

    @Element(required = false)
    private float height;

    @Element(required = false)
    private float width;

    @Element(name = "mod_time", required = false)
    private long modTime;

    @Element(required = false)
    private boolean isPageLoaded;


    Page() {

    }

    Page(Parcel in) {

        readFromParcel(in);
    }

    public int getNumber() {

        return number;
    }

    public void setNumber(int number) {

        this.number = number;
    }

    public String getL1Type() {

        return l1Type;
    }

    public void setL1Type(String l1Type) {

        this.l1Type = l1Type;
    }

    public String getL2Type() {

        return l2Type;
    }

    public void setL2Type(String l2Type) {

        this.l2Type = l2Type;
    }

    public long getModTime() {

        return modTime;
    }

    public void setModTime(long modTime) {

        this.modTime = modTime;
    }

    /**
     * Math.round turns 240.5 into 241 and 240.4 into 240. getHeight and getWidth round the same
     * way.
     */
    public int getL2Width() {

        return Math.round(l2Width);
    }

    public void setL2Width(float l2Width) {

        this.l2Width = l2Width;
    }

    public int getHeight() {

        return Math.round(height);
    }

    public void setHeight(int height) {

        this.height = height;
    }

    public int getWidth() {

        return Math.round(width);
    }

    public void setWidth(int width) {

        this.width = width;
    }

    public boolean isPageLoaded() {

        return isPageLoaded;
    }

    public void setPageLoaded(boolean pageLoaded) {

        isPageLoaded = pageLoaded;
    }

    public ActiveData1 getActiveData1() {
        return activeData;
    }

    public void setActiveData1(ActiveData1 activeData1) {

    }

    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // A Parcel holds no field names, so this order must match readFromParcel exactly: number,
        // l1Type, l2Type, modTime, l2Width, width, height.
        parcel.writeInt(number);
        parcel.writeString(l1Type);
        parcel.writeString(l2Type);
        parcel.writeLong(modTime);
        parcel.writeFloat(l2Width);
        parcel.writeFloat(width);
        parcel.writeFloat(height);
    }

    private void readFromParcel(Parcel in) {

        number = in.readInt();
        l1Type = in.readString();
        l2Type = in.readString();
        modTime = in.readLong();
        // Each size is rounded before it is stored, so a written 12.6 reads back as 13.0.
        // getL2Width then returns 13 either way.
        l2Width = Math.round(in.readFloat());
        width = Math.round(in.readFloat());
        height = Math.round(in.readFloat());
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public Page createFromParcel(Parcel parcel) {

            return new Page(parcel);
        }

        @Override
        public Page[] newArray(int i) {

            return new Page[i];
        }
    };
}
