package com.mibelia.admin.mealtime.entity;

/**
 * One option of a multi-choice list: a label and whether it is checked.
 */
public class Testers {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
