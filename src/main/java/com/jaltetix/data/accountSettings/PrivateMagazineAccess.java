/*
 * Maps the lowercase envelope reply to a magazine password check, leading from Response to
 * CheckMagazinePassword and its access value. Each level has a getter and a setter, so the tree
 * can be parsed or built by hand.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name is lowercase envelope, unlike the Envelope used in NotificationToken; XML names
 * match case-sensitively, so the two are not interchangeable.
 */
@Root(name = "envelope")
public final class PrivateMagazineAccess {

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

    @Root(name = "Response", strict = true)
    public static class Response {
        /**
         * Required, so a Response without CheckMagazinePassword fails to parse, while Status and
         * access are optional and read as null when absent.
         */
        @Element(name = "CheckMagazinePassword", required = true)
        private CheckMagazinePassword mCheckMagazinePassword;

        @Element(name = "Status", required = false)
        private String mStatus;

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String pValue) {
            mStatus = pValue;
        }

        public CheckMagazinePassword getCheckMagazinePassword() {
            return mCheckMagazinePassword;
        }

        public void setCheckMagazinePassword(CheckMagazinePassword pValue) {
            mCheckMagazinePassword = pValue;
        }

        @Root(name = "CheckMagazinePassword", strict = true)
        public static class CheckMagazinePassword {
            @Element(name = "access", required = false)
            private String mAccess;

            public String getAccess() {
                return mAccess;
            }

            public void setAccess(String pValue) {
                mAccess = pValue;
            }
        }
    }
}
