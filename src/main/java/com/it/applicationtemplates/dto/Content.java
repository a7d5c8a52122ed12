/*
 * One story text tied by categoryId to a Category. DataBaseHelperTest shows insertQuary giving
 * each such story its category's title.
 */
package com.it.applicationtemplates.dto;

public class Content {
    private int categoryId;
    private String description;

    public Content(int categoryId, String description) {
        this.categoryId = categoryId;
        this.description = description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }
}
