/*
 * Two entry points to the subscription flow: from the reader with only a product type, or with the
 * magazine's price, subscription status, latest issue and packages.
 */
package com.jaltetix.interfaces;

import com.jaltetix.data.magazinedata.SubscriptionPackage;

import java.util.List;

public interface OnSubscriptionListener {
    void navigateFromReader(String productType);

    void navigateFromSubscription(String productMagazineId, String layoutType, double inAppPrice,
                                  String subscriptionStatus, int latestIssue,
                                  List<SubscriptionPackage> subscriptionPackages, String productType);
}
