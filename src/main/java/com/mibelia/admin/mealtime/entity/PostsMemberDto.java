/*
 * Carries one post's id, title, vote count, an isvote boolean, image key, contents and an event
 * time string, plus a flag field. The constructor sets every field except flag, which stays false
 * until setFlag is called. All fields have plain getters and setters, and toString lists all
 * eight.
 */
package com.mibelia.admin.mealtime.entity;

public class PostsMemberDto {
    /**
     * Left out of the constructor, so it defaults to false. It is read through getFlag rather than
     * an is-prefixed method.
     */
    private boolean flag;
    private int id;
    private String title;
    private int votes;
    private boolean isvote;
    private String imgAccessKey;
    private String contents;
    private String eventTime;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public PostsMemberDto(int id, String title, int votes, boolean isvote, String imgAccessKey, String contents, String eventTime) {
        this.id = id;
        this.title = title;
        this.votes = votes;
        this.isvote = isvote;
        this.imgAccessKey = imgAccessKey;
        this.contents = contents;
        this.eventTime = eventTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    /**
     * The accessor shares the field's lowercase name, so callers write dto.isvote(), while the
     * setter is setIsvote.
     */
    public boolean isvote() {
        return isvote;
    }

    public void setIsvote(boolean isvote) {
        this.isvote = isvote;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public String toString() {
        // Wraps title, imgAccessKey, contents and eventTime in single quotes; numbers and booleans
        // print bare.
        return "PostsMemberDto{" +
                "flag=" + flag +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", votes=" + votes +
                ", isvote=" + isvote +
                ", imgAccessKey='" + imgAccessKey + '\'' +
                ", contents='" + contents + '\'' +
                ", eventTime='" + eventTime + '\'' +
                '}';
    }
}
