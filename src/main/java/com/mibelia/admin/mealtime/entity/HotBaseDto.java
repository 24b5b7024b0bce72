/*
 * Pairs a title with a list of HotDto entries as one titled group; the list is stored as given and
 * not copied.
 */
package com.mibelia.admin.mealtime.entity;

import java.util.List;

public class HotBaseDto {
    private String title;
    private List<HotDto> list;

    public HotBaseDto(String title, List<HotDto> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HotDto> getList() {
        return list;
    }

    public void setList(List<HotDto> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list prints through each HotDto's own toString.
        return "HotBaseDto{" +
                "title='" + title + '\'' +
                ", list=" + list +
                '}';
    }
}
