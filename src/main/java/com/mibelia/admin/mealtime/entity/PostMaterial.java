package com.mibelia.admin.mealtime.entity;

import java.io.Serializable;

/**
 * One ingredient line of a post, passed between screens as an intent extra.
 */
public class PostMaterial implements Serializable {
    private String name;
    private String number;

    public PostMaterial(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
