/*
 * Top-level envelope root for the tabs reply. Because strict = false, unmapped elements are
 * ignored, and a missing Response leaves the field null.
 */
package com.jaltetix.data.magazinedata.ipadtabs;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_IpadTabs {

    @Element(name = "Response", required = false)
    private Response_IpadTabs response;

    public Response_IpadTabs getResponse() {
        return response;
    }

    public void setResponse(Response_IpadTabs response) {
        this.response = response;
    }
}
