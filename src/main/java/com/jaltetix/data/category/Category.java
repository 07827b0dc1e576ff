/*
 * Maps a category element's ID, name and key with Simple XML, each left null when its element is
 * missing. As a Parcelable, writeToParcel writes the three strings, and the package-private
 * constructor reads them back in the same order. The CREATOR must be public and static so Parcel
 * can rebuild categories.
 */
package com.jaltetix.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A sub category of a TopCategory. Travels inside TopCategory's parcel.
 */
@Root(name = "category", strict = false)
public class Category implements Parcelable {

    @Element(name = "ID", required = false)
    private String id;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "key", required = false)
    private String key;

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * No-argument constructor for the XML reader.
     */
    public Category() {
    }

    /**
     * A null field is written and read back as null.
     */
    Category(Parcel in) {
        id = in.readString();
        name = in.readString();
        key = in.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * The only setter; the other fields change only through XML reading or the parcel.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written.
        return 0;
    }

    // Order must match the parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(key);
    }
}
