package com.jaltetix.data.accountSettings.loginsecstr;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetLoginSecStr", strict = false)
public class GetLoginSecStr {

    /**
     * The server's nonce, stored as SEC_STR and mixed into the login hash.
     */
    @Element(name = "secstr", required = false)
    private String secstr;

    public String getSecstr() {
        return secstr;
    }
}
