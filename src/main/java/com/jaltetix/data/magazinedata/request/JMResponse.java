/*
 * Generic response wrapper whose body of type T is read by Simple XML from an optional JMResponse
 * element and stays null when that element is absent.
 */
package com.jaltetix.data.magazinedata.request;

import org.simpleframework.xml.Element;

/**
 * This class is an envelope for the JMResponse
 */
public class JMResponse<T> {

    @Element(name = "JMResponse", required = false)
    protected T responseBody;

    public JMResponse(){
    }

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }
}
