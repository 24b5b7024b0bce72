package com.mibelia.admin.mealtime.entity;

/**
 * The liked state of one row, kept parallel to its list.
 */
public class Vote {
    private boolean flag;

    public Vote(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
