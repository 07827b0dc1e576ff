/*
 * Parses the reply to a guest-account bind request and exposes only its numeric status through
 * getStatus, which walks Response and then BindGuestAccount.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BindGuestAccountResponse {
    @Element(name = "Response")
    private Response mResponse;

    public int getStatus() {
        return mResponse.getBindGuestAccount().getStatus();
    }

    @Root(strict = false)
    public static class Response {
        @Element(name = "BindGuestAccount", required = true)
        private BindGuestAccount mBindGuestAccount;

        public BindGuestAccount getBindGuestAccount() {
            return mBindGuestAccount;
        }

        @Root(strict = false)
        public static class BindGuestAccount {
            /**
             * Optional, so a missing Status element leaves the int at 0 rather than failing the
             * parse.
             */
            @Element(name = "Status", required = false)
            private int mStatus;

            public int getStatus() {
                return mStatus;
            }
        }
    }
}
