/*
 * Response part of a magazine-list reply: the Status code and the magazines listed under
 * GetMagazineList. Both elements are optional, so a reply without Status reads as 0 and one
 * without the list leaves getMagazineList null.
 */
package com.jaltetix.data.magazinedata.magazinelist;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response_MagazineList {

    /**
     * 0 for a list, StatusConstants.STATUS_NO_MAGAZINE when nothing matched.
     */
    @Element(name = "Status", required = false)
    private int status;

    /**
     * Each child of the GetMagazineList element becomes one Magazine, in document order.
     */
    @ElementList(name = "GetMagazineList", required = false)
    private ArrayList<Magazine> magazineList;

    public int getStatus() {
        return status;
    }

    public ArrayList<Magazine> getMagazineList() {
        return magazineList;
    }

    public void setMagazineList(ArrayList<Magazine> magazineList) {
        this.magazineList = magazineList;
    }
}
