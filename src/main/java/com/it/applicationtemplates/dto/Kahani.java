package com.it.applicationtemplates.dto;

/**
 * One row of a list: a category or a story, or an ad row when viewType is 2.
 */
public class Kahani {
    /**
     * id is the story's own id. FavoriteFragment fills contentId from column 2, the category id.
     */
    private int id, contentId;
    private String title, content, story;
    /**
     * FavoriteFragment sets this true for every row it lists. Elsewhere it starts false until set.
     */
    private boolean fav;
    // The adapters show view type 1 as a story row and 2 as an ad row.
    private int viewType = 1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
