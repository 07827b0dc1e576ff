/*
 * Wraps the Response element of the bought-magazines reply. Its one required child,
 * GETBOUGHTMAGAZINES, is parsed into GetBoughtMagazineIds, and strict = false lets Simple XML skip
 * any other children.
 */
package com.jaltetix.data.magazinedata.boughtmagazineData;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response_BoughtMagazine {

    @Element(name = "GETBOUGHTMAGAZINES")
    private GetBoughtMagazineIds boughtMagazineIds;

    public GetBoughtMagazineIds getBoughtMagazineIds() {
        return boughtMagazineIds;
    }

    public void setBoughtMagazineIds(GetBoughtMagazineIds boughtMagazineIds) {
        this.boughtMagazineIds = boughtMagazineIds;
    }
}
