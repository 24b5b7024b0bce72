/*
 * Exposes a member's count, avatar key and nickname through getters only; nothing in the class
 * assigns them.
 */
package com.mibelia.admin.mealtime.entity;

public class PostMember {
    private int count;
    private String imgAccessKey;
    private String nickname;

    public int getCount() {
        return count;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public String getNickname() {
        return nickname;
    }
}
