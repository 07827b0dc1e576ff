/*
 * The Response element of that reply: its Status number, left at 0 if missing, and its
 * GetTypesWithTranslatedCategories list of TypesWithCategory, left null if missing.
 */
package com.jaltetix.data.category;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Element(name = "Response")
@Root(strict = false)
public class Response_TypesCategories {

    @Element(name = "Status", required = false)
    private int status;

    @ElementList(name = "GetTypesWithTranslatedCategories", required = false)
    private ArrayList<TypesWithCategory> typeWithCategories;

    public int getStatus() {
        return status;
    }

    public ArrayList<TypesWithCategory> getTypeWithCategories() {
        return typeWithCategories;
    }
}
