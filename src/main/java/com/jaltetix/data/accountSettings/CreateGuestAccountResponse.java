/*
 * Parses the reply to a guest-account creation and returns its account ID and name; the outer
 * getters read the nested private fields directly, which Java allows inside one top-level class.
 */
package com.jaltetix.data.accountSettings;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreateGuestAccountResponse {
    @Element(name = "Response")
    private Response response;

    public String getAccountID() {
        return response.createGuestAccount.accountID;
    }

    public String getName() {
        return response.createGuestAccount.name;
    }

    @Root(strict = false)
    public static class Response {
        @Element(name = "CreateGuestAccount", required = true)
        private CreateGuestAccount createGuestAccount;

        public static class CreateGuestAccount {
            /**
             * Both elements are required, so a reply missing either one fails to parse instead of
             * yielding null.
             */
            @Element(name = "account_ID", required = true)
            private String accountID;
            @Element(name = "name", required = true)
            private String name;
        }
    }
}
