/*
 * Generic request wrapper whose body of any type T is written by Simple XML as an optional
 * JMRequest element.
 */
package com.jaltetix.data.magazinedata.request;

import org.simpleframework.xml.Element;

/**
 * This class is an envelope for the JMRequest
 */
public class JMRequest<T> {

    @Element(name = "JMRequest", required = false)
    protected T requestBody;

    public JMRequest(){

    }

    public T getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(T requestBody) {
        this.requestBody = requestBody;
    }

}
