/*
 * Envelope of a subscription reply: Simple maps the Response element to Response and skips any
 * other element of the envelope.
 */
package com.jaltetix.data.magazinedata.subscriptiondata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class FullSubscription {

    @Element(name = "Response", required = false)
    private Response response;

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
