/*
 * Holds a group member's id and name, which are set through setters; the class has no getters.
 */
package com.mibelia.admin.mealtime.entity;

public class GroupMemberBean {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
