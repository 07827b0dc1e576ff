/*
 * Holds a Response element's numeric status and its optional GetLoginSecStr child, both exposed
 * through getters and setters.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;

@Element(name = "Response")
public class Response_LoginSecStr {

    /**
     * Optional, so a reply without Status leaves the int at 0.
     */
    @Element(name = "Status", required = false)
    private int status;

    @Element(name = "GetLoginSecStr", required = false)
    private LoginSecStr mLoginSecStr;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LoginSecStr getLoginSecStr() {
        return mLoginSecStr;
    }

    public void setLoginSecStr(LoginSecStr loginSecStr) {
        mLoginSecStr = loginSecStr;
    }
}
