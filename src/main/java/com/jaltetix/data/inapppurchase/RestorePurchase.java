/*
 * Reads the RestorePurchase text from an envelope's Response; getRestorePurchase returns null if
 * either the Response or its RestorePurchase element is missing, since both are optional.
 */
package com.jaltetix.data.inapppurchase;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "envelope", strict = false)
public class RestorePurchase {

    @Element(name = "Response", required = false)
    private Response response;

    public String getRestorePurchase() {
        return response != null ? response.getRestorePurchase() : null;
    }

    @Element(name = "Response")
    @Root(strict = false)
    public static class Response {

        /**
         * Kept as raw text; this class does not parse it further.
         */
        @Element(name = "RestorePurchase", required = false)
        private String mRestorePurchase;

        public String getRestorePurchase() {
            return mRestorePurchase;
        }
    }
}
