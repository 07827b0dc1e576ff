/*
 * Maps an Envelope reply whose Response carries a saveiosuser block, with getters and setters at
 * each level so callers can read the parsed tree or build one. Header and Response may be absent
 * and then read as null; inside Response both saveiosuser and Status are required, as is the
 * Status within saveiosuser.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * There is no strict = false here, so under Simple XML's default strict mode an unmapped element
 * in the envelope fails the parse.
 */
@Root(name = "Envelope")
public final class NotificationToken {

    @Element(name = "Header", required = false)
    private String mHeader;

    @Element(name = "Response", required = false)
    private Response mResponse;

    public String getHeader() {
        return mHeader;
    }

    public void setHeader(String pValue) {
        mHeader = pValue;
    }

    public Response getResponse() {
        return mResponse;
    }

    public void setResponse(Response pValue) {
        mResponse = pValue;
    }

    @Root(name = "Response")
    public static final class Response {

        @Element(name = "saveiosuser")
        private SaveUser mSaveUser;

        @Element(name = "Status")
        private String mStatus;

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String pValue) {
            mStatus = pValue;
        }

        public SaveUser getSaveUser() {
            return mSaveUser;
        }

        public void setSaveUser(SaveUser pValue) {
            mSaveUser = pValue;
        }

        @Root(name = "saveiosuser")
        public static final class SaveUser {

            @Element(name = "Status")
            private String mStatus;

            public String getStatus() {
                return mStatus;
            }

            public void setStatus(String pValue) {
                mStatus = pValue;
            }
        }
    }
}
