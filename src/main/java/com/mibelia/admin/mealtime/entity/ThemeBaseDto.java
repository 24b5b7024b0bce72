/*
 * Groups ThemeDto entries under a title. Both are set by the constructor, exposed through getters
 * and setters, and printed by toString.
 */
package com.mibelia.admin.mealtime.entity;

import java.util.List;

public class ThemeBaseDto {
    private String title;
    private List<ThemeDto> list;

    /**
     * Stores the list reference as passed; a null list is kept and prints as null.
     */
    public ThemeBaseDto(String title, List<ThemeDto> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<ThemeDto> getList() {
        return list;
    }

    public void setList(List<ThemeDto> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ThemeBaseDto{" +
                "title='" + title + '\'' +
                ", list=" + list +
                '}';
    }
}
