/*
 * A category id and its title, set only by the constructor; the test passes these to insertQuary.
 */
package com.it.applicationtemplates.dto;

public class Category {
    private int id;
    private String title;

    public Category(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
