/*
 * Holds the GETBOUGHTMAGAZINES element of a server reply: a status code and the set of bought
 * magazine IDs, both filled in by Simple XML from the annotated fields. The object can also pass
 * through an Android Parcel. CREATOR calls the Parcel constructor, which delegates to
 * readFromParcel, so that method must read exactly what writeToParcel wrote.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GETBOUGHTMAGAZINES")
public class GetBoughtMagazineIds implements Parcelable {

    /**
     * Left at 0 when the optional Status element is missing.
     */
    @Element(name = "Status", required = false)
    private int status;

    /**
     * Because this is a Set, duplicate IDs in the XML list collapse to one entry; it stays null
     * when the element is absent.
     */
    @ElementList(name = "magazine_IDs", required = false)
    private Set<String> boughtMagazineIds;

    public static final Creator<GetBoughtMagazineIds> CREATOR = new Creator<GetBoughtMagazineIds>() {
        @Override
        public GetBoughtMagazineIds createFromParcel(Parcel in) {
            return new GetBoughtMagazineIds(in);
        }

        @Override
        public GetBoughtMagazineIds[] newArray(int size) {
            return new GetBoughtMagazineIds[size];
        }
    };

    /**
     * Leaves both fields at their defaults: status 0 and a null set.
     */
    GetBoughtMagazineIds(){}

    GetBoughtMagazineIds(Parcel in){
        readFromParcel(in);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Set<String> getBoughtMagazineIds() {
        return boughtMagazineIds;
    }

    public void setBoughtMagazineIds(Set<String> boughtMagazineIds) {
        this.boughtMagazineIds = boughtMagazineIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the status is parceled; the magazine IDs are not.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    /**
     * Reads the single int that writeToParcel writes; a new parceled field has to be added to both
     * methods in the same order.
     */
    private void readFromParcel(Parcel in){
        status = in.readInt();
    }
}
