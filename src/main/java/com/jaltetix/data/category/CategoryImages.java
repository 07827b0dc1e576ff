package com.jaltetix.data.category;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * URL templates of the category pictures; UrlParserUtils fills in %top_key%, %sub_key%, %type%
 * and %size%.
 */
@Root(name = "category_images", strict = false)
public class CategoryImages {

    @Element(name = "top_category", required = false)
    private String topCategory;

    @Element(name = "sub_category", required = false)
    private String subCategory;

    public String getTopCategory() {
        return topCategory;
    }

    public String getSubCategory() {
        return subCategory;
    }
}
