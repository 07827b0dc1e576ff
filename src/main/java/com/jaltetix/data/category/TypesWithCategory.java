/*
 * Maps one type element: its ID, name, category_images block and a list of top categories, each
 * optional, with plain getters and setters for all four.
 */
package com.jaltetix.data.category;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "type", strict = false)
public class TypesWithCategory {

    /**
     * An absent ID leaves 0; an absent name or images block leaves null.
     */
    @Element(name = "ID", required = false)
    private int id;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "category_images", required = false)
    private CategoryImages categoryImages;

    /**
     * Read from a wrapping top_categories element; with required = false the list stays null, not
     * empty, when that element is missing, so callers must check for null before iterating.
     */
    @ElementList(name = "top_categories", required = false)
    private ArrayList<TopCategory> topCategories;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryImages getCategoryImages() {
        return categoryImages;
    }

    public void setCategoryImages(CategoryImages categoryImages) {
        this.categoryImages = categoryImages;
    }

    public ArrayList<TopCategory> getTopCategories() {
        return topCategories;
    }

    public void setTopCategories(ArrayList<TopCategory> topCategories) {
        this.topCategories = topCategories;
    }

}
