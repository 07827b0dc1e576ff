/*
 * Carries one full magazine reply: its Magazine, its list of Page objects and a status. Simple XML
 * parses these from GetMagazineMobileFull, and Android components can pass the object as a Parcel.
 * Parceling writes pages first and the magazine second, and readFromParcel must read them back in
 * that same order. Equality and hash code both depend on the magazine alone.
 */
package com.jaltetix.data.magazinedata.magazinemobilefull;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.Page;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GetMagazineMobileFull", strict = false)
public class MagazineMobileFull implements Parcelable {

    @Element(name = "magazine", required = false)
    private Magazine magazine;

    @ElementList(name = "pages", required = false)
    private ArrayList<Page> pages;

    /**
     * Required element, so Simple XML fails the parse when Status is absent, unlike the optional
     * magazine and pages.
     */
    @Element(name = "Status")
    private int status;

    public static final Creator<MagazineMobileFull> CREATOR = new Creator<MagazineMobileFull>() {
        @Override
        public MagazineMobileFull createFromParcel(Parcel in) {
            return new MagazineMobileFull(in);
        }

        @Override
        public MagazineMobileFull[] newArray(int size) {
            return new MagazineMobileFull[size];
        }
    };

    MagazineMobileFull(){}

    MagazineMobileFull(Parcel in){
        readFromParcel(in);
    }

    public Magazine getMagazine() {
        return magazine;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine = magazine;
    }

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MagazineMobileFull that = (MagazineMobileFull) o;

        // Two objects with different page lists or statuses still compare equal when their
        // magazines are equal or both null.
        if (magazine != null ? !magazine.equals(that.magazine) : that.magazine != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the magazine so that it agrees with equals; a null magazine hashes to 0.
        return magazine != null ? magazine.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // The status is not parceled.
    private void readFromParcel(Parcel in){
        // readTypedList fills the list it is given, so a fresh one is needed. A null list written
        // as -1 comes back as an empty list, never null.
        pages = new ArrayList<>();
        in.readTypedList(pages, Page.CREATOR);
        // Reads the Magazine with its own class loader, matching the writeParcelable call that
        // follows the list in writeToParcel.
        magazine = in.readParcelable(Magazine.class.getClassLoader());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pages);
        dest.writeParcelable(magazine, flags);
    }


}
