/*
 * Wraps the in-app purchase reply under an envelope root, ignoring unmapped elements, and hands
 * its Response element to callers as a Response_InAppPurchase, or null when it is absent.
 */
package com.jaltetix.data.inapppurchase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_InAppPurchase {

    @Element(name = "Response", required = false)
    private Response_InAppPurchase response;

    public Response_InAppPurchase getResponse() {
        return response;
    }

    public void setResponse(Response_InAppPurchase response) {
        this.response = response;
    }
}
