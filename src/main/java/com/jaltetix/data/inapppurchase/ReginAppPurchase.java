/*
 * Simple maps the Status element of a REGINAPPPURCHASE reply; the root is not strict, so other
 * elements are skipped.
 */
package com.jaltetix.data.inapppurchase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "REGINAPPPURCHASE", strict = false)
public class ReginAppPurchase {

    /**
     * 0 means the server registered the purchase.
     */
    @Element(name = "Status", required = false)
    private int status;

    public int getStatus() {
        return status;
    }
}
