/*
 * Envelope root for the magazine list count reply. Unlike the tabs envelope it leaves Simple XML
 * in its default strict mode, so an unmapped child fails the parse instead of being skipped.
 */
package com.jaltetix.data.magazinedata.magazineListCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope")
public class Full_MagazineListCount {

    @Element(name = "Response", required = false)
    private Response_MagazineListCount response;

    public Response_MagazineListCount getResponse() {
        return response;
    }

    public void setResponse(Response_MagazineListCount response) {
        this.response = response;
    }
}
