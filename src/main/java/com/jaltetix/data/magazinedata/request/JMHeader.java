/*
 * Empty type that Simple XML maps to a Header root element.
 */
package com.jaltetix.data.magazinedata.request;

import org.simpleframework.xml.Root;

@Root(name="Header")
public class JMHeader {
}
