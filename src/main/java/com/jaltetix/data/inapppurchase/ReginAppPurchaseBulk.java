/*
 * Holds the optional REGINAPPPURCHASE child of a bulk reply; getRegInAppPurchase returns null when
 * that child is absent.
 */
package com.jaltetix.data.inapppurchase;

import org.simpleframework.xml.Element;

public class ReginAppPurchaseBulk {

    @Element(name = "REGINAPPPURCHASE", required = false)
    private ReginAppPurchase mReginAppPurchase;

    public ReginAppPurchase getRegInAppPurchase() {
        return mReginAppPurchase;
    }

}
