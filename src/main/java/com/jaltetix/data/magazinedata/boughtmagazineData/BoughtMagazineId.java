/*
 * Empty marker type annotated for Simple XML as an optional magazine_IDs element; it holds no
 * fields.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import org.simpleframework.xml.Element;

@Element(name = "magazine_IDs", required = false)
public class BoughtMagazineId {
}
