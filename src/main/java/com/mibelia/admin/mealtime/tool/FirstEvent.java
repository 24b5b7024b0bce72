/*
 * Message-and-type pair set only in the constructor and read through getters.
 */
package com.mibelia.admin.mealtime.tool;

public class FirstEvent {
    private String mMsg;

    public int getType() {
        return type;
    }

    private int type;

    public String getMsg() {
        return mMsg;
    }

    public FirstEvent(String msg, int type) {
        mMsg = msg;
        this.type = type;
    }
}
