/*
 * Mutable holder for a member's image key, access level, nickname, level, tribe and topic counts,
 * and a boolean Gender, reached through plain getters and setters. There is no constructor, so
 * each field starts at its Java default (0, null or false) until set. isChecked is explicitly
 * initialised to false and changes only through setChecked.
 */
package com.mibelia.admin.mealtime.entity;

public class MemberImgDto {
    /**
     * Fields use capitalised names while accessors use camel case; for example, setId writes Id.
     */
    private int Id;
    private String ImgAccessKey;
    private int AccessLevel;
    private String Nickname;
    private int Level;
    private int TribeCount;
    private int TopicCount;
    private boolean Gender;
    private boolean isChecked = false;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public int getAccessLevel() {
        return AccessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        AccessLevel = accessLevel;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String nickname) {
        Nickname = nickname;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getTribeCount() {
        return TribeCount;
    }

    public void setTribeCount(int tribeCount) {
        TribeCount = tribeCount;
    }

    public int getTopicCount() {
        return TopicCount;
    }

    public void setTopicCount(int topicCount) {
        TopicCount = topicCount;
    }

    /**
     * Gender is a boolean, so it is read through isGender rather than a get method.
     */
    public boolean isGender() {
        return Gender;
    }

    public void setGender(boolean gender) {
        Gender = gender;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
