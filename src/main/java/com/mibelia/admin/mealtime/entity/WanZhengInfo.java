package com.mibelia.admin.mealtime.entity;

/**
 * One option of a single-choice list: an id and its label.
 */
public class WanZhengInfo {
    private int id;
    private String name;

    public WanZhengInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
