package com.jaltetix.data.accountSettings;

/**
 * Reply of the login calls, read by Gson. error 0 means the login succeeded; otherwise msg says
 * why it did not.
 */
public class AccountSettings {

    private int error;

    private String msg;

    private String userFullName;

    public int getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public String getUserFullName() {
        return userFullName;
    }
}
