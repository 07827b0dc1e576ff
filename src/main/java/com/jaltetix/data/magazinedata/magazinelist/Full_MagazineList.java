/*
 * Envelope of a magazine-list reply: Simple maps the Response element to Response_MagazineList and
 * skips any other element, such as a header.
 */
package com.jaltetix.data.magazinedata.magazinelist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_MagazineList {

    @Element(name = "Response", required = false)
    private Response_MagazineList response;

    public Response_MagazineList getResponse() {
        return response;
    }

    public void setResponse(Response_MagazineList response) {
        this.response = response;
    }
}
