package com.jaltetix.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * An entry of a type's top_categories, with its sub categories. Passed to the category screens as
 * an Intent extra.
 */
@Root(name = "top_category", strict = false)
public class TopCategory implements Parcelable {

    @Element(name = "ID", required = false)
    private String id;

    @Element(name = "name", required = false)
    private String name;

    /**
     * Upper-case key used in the picture URLs and, re-cased, as the screen title.
     */
    @Element(name = "key", required = false)
    private String key;

    /**
     * Never null: callers add to it and read its size.
     */
    @ElementList(name = "categories", required = false)
    private ArrayList<Category> categories = new ArrayList<>();

    public static final Creator<TopCategory> CREATOR = new Creator<TopCategory>() {
        @Override
        public TopCategory createFromParcel(Parcel in) {
            return new TopCategory(in);
        }

        @Override
        public TopCategory[] newArray(int size) {
            return new TopCategory[size];
        }
    };

    public TopCategory() {
    }

    TopCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        key = in.readString();
        in.readTypedList(categories, Category.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Order must match the parcel constructor.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(key);
        dest.writeTypedList(categories);
    }
}
