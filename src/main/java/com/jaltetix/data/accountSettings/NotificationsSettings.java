/*
 * Maps an Envelope reply to a notification-settings change, holding a Header string and a Response
 * that carries its own Status and a setnotificationsettings block with a further Status. Getters
 * and setters at every level let callers read the parsed tree or fill it by hand.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the envelope skip elements it does not map.
 */
@Root(name = "Envelope", strict = false)
public final class NotificationsSettings {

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

        /**
         * Optional like the outer Status, so either may come back null and callers must check
         * before reading the nested Status.
         */
        @Element(name = "setnotificationsettings", required = false)
        private NotificationSetting mNotificationSetting;

        @Element(name = "Status", required = false)
        private String mStatus;

        public String getStatus() {
            return mStatus;
        }

        public void setStatus(String pValue) {
            mStatus = pValue;
        }

        public NotificationSetting getNotificationSetting() {
            return mNotificationSetting;
        }

        public void setNotificationSetting(NotificationSetting pValue) {
            mNotificationSetting = pValue;
        }
        @Root(name = "setnotificationsettings")
        public static final class NotificationSetting {

            /**
             * Required here, unlike the outer Status: a setnotificationsettings block without it
             * fails to parse.
             */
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
