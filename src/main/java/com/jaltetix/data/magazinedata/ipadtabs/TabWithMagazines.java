/*
 * One explore-screen tab as Simple reads it: the name element and the list under magazines, whose
 * children become Magazine objects.
 */
package com.jaltetix.data.magazinedata.ipadtabs;

import com.jaltetix.data.magazinedata.Magazine;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One tab of the explore screen: its title and its magazines.
 */
@Root(name = "tab", strict = false)
public class TabWithMagazines {

    @Element(name = "name", required = false)
    private String name;

    /**
     * Never null: callers addAll from it.
     */
    @ElementList(name = "magazines", required = false)
    private ArrayList<Magazine> magazines = new ArrayList<>();

    /**
     * Simple calls this constructor, so the field initializer runs first; when the reply has no
     * magazines element the empty list stays.
     */
    public TabWithMagazines() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Magazine> getMagazines() {
        return magazines;
    }

    /**
     * Pass a non-null list, because callers addAll from getMagazines.
     */
    public void setMagazines(ArrayList<Magazine> magazines) {
        this.magazines = magazines;
    }
}
