/*
 * Represents one subscription entry from the subscriptions reply. It has eight optional fields
 * read by Simple XML, all kept as strings except the int count of reads left. The same eight
 * fields are written to and read from a Parcel in one fixed order. Because equals and hashCode
 * both cover all eight, instances compare by value after a parcel round trip.
 */
package com.jaltetix.data.magazinedata.subscriptiondata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;

@Element(name = "subscription", required = false)
public class Subscription implements Parcelable{


    @Element(name = "set_ID", required = false)
    private String mSetId;
    /**
     * Stays 0 when reads_left is missing, so a 0 here does not tell an absent element from a real
     * zero.
     */
    @Element(name = "reads_left", required = false)
    private int mReadsLeft;
    @Element(name = "current_date", required = false)
    private String mCurrentDate;
    @Element(name = "expiration_date", required = false)
    private String mExpirationDate;
    /**
     * Kept as the raw text from the XML; no conversion to boolean is done in this class.
     */
    @Element(name = "is_expired", required = false)
    private String mIsExpired;
    @Element(name = "is_recurring", required = false)
    private String mIsRecurring;
    @Element(name = "product_id", required = false)
    private String mProductId;
    @Element(name = "subscription_id", required = false)
    private String mSubscriptionId;

    /**
     * Public no-argument constructor that leaves every field null or 0 until XML fills them.
     */
    public Subscription(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering one side alone would
     * shift every later value into the wrong field.
     */
    protected Subscription(Parcel in) {
        mSetId = in.readString();
        mReadsLeft = in.readInt();
        mCurrentDate = in.readString();
        mExpirationDate = in.readString();
        mIsExpired = in.readString();
        mIsRecurring = in.readString();
        mProductId = in.readString();
        mSubscriptionId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSetId);
        dest.writeInt(mReadsLeft);
        dest.writeString(mCurrentDate);
        dest.writeString(mExpirationDate);
        dest.writeString(mIsExpired);
        dest.writeString(mIsRecurring);
        dest.writeString(mProductId);
        dest.writeString(mSubscriptionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Subscription that = (Subscription) o;

        // Compares the int first, then each string with a null-safe check in which two nulls count
        // as equal.
        if (mReadsLeft != that.mReadsLeft) return false;
        if (mCurrentDate != null ? !mCurrentDate.equals(that.mCurrentDate) : that.mCurrentDate != null)
            return false;
        if (mExpirationDate != null ? !mExpirationDate.equals(that.mExpirationDate) : that.mExpirationDate != null)
            return false;
        if (mSetId != null ? !mSetId.equals(that.mSetId) : that.mSetId != null) return false;
        if (mIsExpired != null ? !mIsExpired.equals(that.mIsExpired) : that.mIsExpired != null)
            return false;
        if (mIsRecurring != null ? !mIsRecurring.equals(that.mIsRecurring) : that.mIsRecurring != null)
            return false;
        if (mProductId != null ? !mProductId.equals(that.mProductId) : that.mProductId != null)
            return false;
        // The double negation returns true only when the subscription IDs match or are both null.
        return !(mSubscriptionId != null ? !mSubscriptionId.equals(that.mSubscriptionId) : that.mSubscriptionId != null);

    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme, with nulls counting as 0. For
        // example, a subscription with only mReadsLeft = 2 set gives 2, then 62, 1922 and so on
        // through six multiplications by 31 in all, ending at 1775007362. Larger values wrap
        // around on int overflow without error.
        int result = mSetId != null ? mSetId.hashCode() : 0;
        result = 31 * result + mReadsLeft;
        result = 31 * result + (mCurrentDate != null ? mCurrentDate.hashCode() : 0) ;
        result = 31 * result + (mExpirationDate  != null ? mExpirationDate .hashCode() : 0) ;
        result = 31 * result + (mIsExpired != null ? mIsExpired.hashCode() : 0);
        result = 31 * result + (mIsRecurring != null ? mIsRecurring.hashCode() : 0);
        result = 31 * result + (mProductId != null ? mProductId.hashCode() : 0);
        result = 31 * result + (mSubscriptionId != null ? mSubscriptionId.hashCode() : 0);
        return result;
    }

    public String getSetId() {
        return mSetId;
    }

    public int getReadsLeft() {
        return mReadsLeft;
    }

    public String getCurrentDate() {
        return mCurrentDate;
    }

    public String getExpirationDate() {
        return mExpirationDate;
    }

    public String getIsExpired() {
        return mIsExpired;
    }

    public String getIsRecurring() {
        return mIsRecurring;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getSubscriptionId() {
        return mSubscriptionId;
    }

    /**
     * Rebuilds entries through the protected Parcel constructor; GetSubscriptions passes this
     * creator to readTypedList.
     */
    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
}
