/*
 * Holds the GETSUBSCRIPTIONS element of a reply: a status code and a list of Subscription entries,
 * both optional and parsed by Simple XML. The object also crosses component boundaries as a
 * Parcel. writeToParcel emits the list and then the status, and readFromParcel, reached through
 * CREATOR and the Parcel constructor, reads them in that order.
 */
package com.jaltetix.data.magazinedata.subscriptiondata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GETSUBSCRIPTIONS")
public class GetSubscriptions implements Parcelable {

    @Element(name = "Status", required = false)
    private int status;

    @ElementList(name = "subscriptions", required = false)
    private ArrayList<Subscription> subScriptions;

    public static final Creator<GetSubscriptions> CREATOR = new Creator<GetSubscriptions>() {
        @Override
        public GetSubscriptions createFromParcel(Parcel in) {
            return new GetSubscriptions(in);
        }

        @Override
        public GetSubscriptions[] newArray(int size) {
            return new GetSubscriptions[size];
        }
    };

    GetSubscriptions(){}

    GetSubscriptions(Parcel in){
        readFromParcel(in);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Subscription> getSubScriptions() {
        return subScriptions;
    }

    public void setSubScriptions(ArrayList<Subscription> subScriptions) {
        this.subScriptions = subScriptions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subScriptions);
        dest.writeInt(status);
    }

    private void readFromParcel(Parcel in){
        // readTypedList fills this new list, so after unparceling the list is never null, even if
        // a null list was written.
        subScriptions = new ArrayList<>();
        in.readTypedList(subScriptions, Subscription.CREATOR);
        // The status follows the list in the parcel, so it can only be read once the whole list
        // has been consumed.
        status = in.readInt();
    }
}
