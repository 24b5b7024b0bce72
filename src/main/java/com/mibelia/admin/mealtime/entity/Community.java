/*
 * Plain data holder for one community entry: id, title, image key, brief text and the forums,
 * views and sort numbers. The constructor sets all seven fields together, the setters change them
 * one at a time, and there is no no-argument constructor.
 */
package com.mibelia.admin.mealtime.entity;

public class Community {
    private int id;
    private String title;
    private String imgAccessKey;
    private String brief;
    private int forums;
    private int views;
    /**
     * Stored only; nothing in this class orders anything by it.
     */
    private int sort;

    /**
     * Arguments map to fields one to one in declaration order.
     */
    public Community(int id, String title, String imgAccessKey, String brief, int forums, int views, int sort) {
        this.id = id;
        this.title = title;
        this.imgAccessKey = imgAccessKey;
        this.brief = brief;
        this.forums = forums;
        this.views = views;
        this.sort = sort;
    }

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

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getForums() {
        return forums;
    }

    public void setForums(int forums) {
        this.forums = forums;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare, so a null title
        // shows as 'null' in quotes.
        return "Community{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", imgAccessKey='" + imgAccessKey + '\'' +
                ", brief='" + brief + '\'' +
                ", forums=" + forums +
                ", views=" + views +
                ", sort=" + sort +
                '}';
    }
}
