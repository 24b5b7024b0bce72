/*
 * Exposes a hot comment's nickname, like and reply counts, and text. With no setters or
 * constructor, the fields keep their defaults unless filled from outside.
 */
package com.mibelia.admin.mealtime.entity;

public class HotCommentDto {
    private String nickname;
    private int likes;
    private int replay;
    private String contents;

    public String getNickname() {
        return nickname;
    }

    public int getLikes() {
        return likes;
    }

    public int getReplay() {
        return replay;
    }

    public String getContents() {
        return contents;
    }
}
