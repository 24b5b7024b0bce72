/*
 * Groups a list of RecommendDto entries under a title and an int tag. The constructor stores the
 * list reference as passed rather than copying it, and toString prints the list through its own
 * toString.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.RecommendDto;

import java.util.List;

public class RecommendBaseDto {
    private String title;
    private int tag;
    private List<RecommendDto> list;

    public RecommendBaseDto(String title, int tag, List<RecommendDto> list) {
        this.title = title;
        this.tag = tag;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<RecommendDto> getList() {
        return list;
    }

    public void setList(List<RecommendDto> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RecommendBaseDto{" +
                "title='" + title + '\'' +
                ", tag=" + tag +
                ", list=" + list +
                '}';
    }
}
