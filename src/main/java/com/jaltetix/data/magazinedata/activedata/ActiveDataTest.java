/*
 * Holds a single optional mask element read from XML.
 */
package com.jaltetix.data.magazinedata.activedata;

import org.simpleframework.xml.Element;

public class ActiveDataTest {

    @Element(name = "mask", required = false)
    public String mask;


}
