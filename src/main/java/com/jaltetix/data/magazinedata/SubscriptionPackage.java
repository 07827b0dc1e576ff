package com.jaltetix.data.magazinedata;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One entry of a magazine's iap_subscription_packages: a subscription length and its price.
 * Written back by Simple when an issue is stored, so every field is an element.
 */
@Root(name = "package", strict = false)
public class SubscriptionPackage implements Parcelable {

    @Element(name = "ID", required = false)
    private String id;

    /**
     * The duration label shown to the user.
     */
    @Element(name = "name", required = false)
    private String name;

    @Element(name = "price", required = false)
    private double subscriptionPrice;

    /**
     * The store SKU of custom apps.
     */
    @Element(name = "product_id", required = false)
    private String productId;

    public static final Creator<SubscriptionPackage> CREATOR = new Creator<SubscriptionPackage>() {
        @Override
        public SubscriptionPackage createFromParcel(Parcel in) {
            return new SubscriptionPackage(in);
        }

        @Override
        public SubscriptionPackage[] newArray(int size) {
            return new SubscriptionPackage[size];
        }
    };

    public SubscriptionPackage() {
    }

    SubscriptionPackage(Parcel in) {
        id = in.readString();
        name = in.readString();
        subscriptionPrice = in.readDouble();
        productId = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getProductId() {
        return productId;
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
        dest.writeDouble(subscriptionPrice);
        dest.writeString(productId);
    }
}
