/*
 * Wraps an optional Response element under an envelope root, ignoring unmapped elements;
 * getResponse returns null when the reply has none.
 */
package com.jaltetix.data.accountSettings.loginsecstr;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class Full_LoginSecStr {

    @Element(name = "Response", required = false)
    private Response Response;

    public Response getResponse() {
        return Response;
    }

    public void setResponse(Response Response) {
        this.Response = Response;
    }
}
