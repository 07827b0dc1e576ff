package com.jaltetix.data.magazinedata.magazinemobilefull;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Non-strict root, so the Header the server and JaltetixXmlWrapper put before Response is skipped.
 */
@Root(name = "envelope", strict = false)
public class Full_MagazineMobileFull {

    @Element(name = "Response", required = false)
    private Response_MagazineMobileFull response;

    public Response_MagazineMobileFull getResponse() {
        return response;
    }

    public void setResponse(Response_MagazineMobileFull response) {
        this.response = response;
    }
}
