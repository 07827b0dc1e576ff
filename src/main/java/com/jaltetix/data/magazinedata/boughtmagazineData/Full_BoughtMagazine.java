/*
 * Envelope of a bought-magazine reply: Simple maps its Response element to Response_BoughtMagazine
 * and skips anything else, and getResponse is null when Response is absent.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_BoughtMagazine {

    @Element(name = "Response", required = false)
    private Response_BoughtMagazine response;

    public Response_BoughtMagazine getResponse() {
        return response;
    }

    public void setResponse(Response_BoughtMagazine response) {
        this.response = response;
    }
}
