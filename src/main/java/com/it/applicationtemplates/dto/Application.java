/*
 * Holds the title that ServerDAO.parseAppData reads from one JSON entry.
 */
package com.it.applicationtemplates.dto;

public class Application {
    private String title;

    public Application(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
