package com.jaltetix.data.accountSettings.loginsecstr;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Response", strict = false)
public class Response {

    @Element(name = "Status", required = false)
    private int status;

    /**
     * Callers read the nonce without a null check, so the reply must carry GetLoginSecStr.
     */
    @Element(name = "GetLoginSecStr", required = false)
    private GetLoginSecStr getLoginSecStr;

    public int getStatus() {
        return status;
    }

    public GetLoginSecStr getGetLoginSecStr() {
        return getLoginSecStr;
    }
}
