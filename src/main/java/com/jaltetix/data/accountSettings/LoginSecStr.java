/*
 * Maps a GetLoginSecStr element with Simple XML; secstr stays null when its element is missing.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "GetLoginSecStr", strict = false)
public class LoginSecStr {

    @Element(name = "secstr", required = false)
    private String secstr;

    public String getSecstr() {
        return secstr;
    }
}
