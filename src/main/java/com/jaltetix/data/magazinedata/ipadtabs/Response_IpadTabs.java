/*
 * Maps the Response element of the tabs reply into a status code and a list of TabWithMagazines
 * read from the GetIpadTabs list element. Both are optional, so a reply lacking them yields status
 * 0 and a null list.
 */
package com.jaltetix.data.magazinedata.ipadtabs;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response_IpadTabs {

    @Element(name = "Status", required = false)
    private int status;

    @ElementList (name = "GetIpadTabs", required = false)
    private ArrayList<TabWithMagazines> tabs;

    public int getStatus() {
        return status;
    }

    public ArrayList<TabWithMagazines> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<TabWithMagazines> tabs) {
        this.tabs = tabs;
    }
}
