/*
 * Maps the Response element of the subscriptions reply to its required GETSUBSCRIPTIONS child;
 * strict = false lets other children pass unparsed.
 */
package com.jaltetix.data.magazinedata.subscriptiondata;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response {

    @Element(name = "GETSUBSCRIPTIONS")
    private GetSubscriptions getSubscriptions;

    public GetSubscriptions getSubscriptions() {
        return getSubscriptions;
    }

    public void setSubscriptions(GetSubscriptions getSubscriptions) {
        this.getSubscriptions = getSubscriptions;
    }
}
