/*
 * Maps the Response of an in-app purchase reply to its optional REGINAPPPURCHASEBULK block and
 * numeric Status.
 */
package com.jaltetix.data.inapppurchase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Response_InAppPurchase {

    @Element(name = "REGINAPPPURCHASEBULK", required = false)
    private ReginAppPurchaseBulk reginAppPurchaseBulk;

    /**
     * An absent Status leaves 0.
     */
    @Element(name = "Status", required = false)
    private int status;

    /**
     * Returns the bulk wrapper, not a single purchase; callers reach the purchase itself through
     * the wrapper's own getRegInAppPurchase.
     */
    public ReginAppPurchaseBulk getRegInAppPurchase() {
        return reginAppPurchaseBulk;
    }

    public void setRegInAppPurchaseBulk(ReginAppPurchaseBulk reginAppPurchaseBulk) {
        this.reginAppPurchaseBulk = reginAppPurchaseBulk;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
