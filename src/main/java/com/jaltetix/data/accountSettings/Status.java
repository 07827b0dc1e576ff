package com.jaltetix.data.accountSettings;

/**
 * Reply of the account form calls (create, change and forgotten password), read by Gson.
 */
public class Status {

    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
