/*
 * Holds one letter record: an id, the CommentMember it concerns, an event time kept as a string,
 * isRead and isNotify booleans, and a message, plus a separate flag field. The constructor fills
 * every field except flag, which starts false until setFlag is called. Each field has a plain
 * getter and setter, and toString prints all seven.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.CommentMember;

public class LetterDto {
    /**
     * Not set by the constructor, so it stays false until setFlag runs. It is read through getFlag
     * rather than an is-prefixed method.
     */
    private boolean flag;
    private int id;
    private CommentMember commentMember;
    private String eventTime;
    private boolean isRead;
    private boolean isNotify;
    private String message;
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public LetterDto(int id, CommentMember commentMember, String eventTime, boolean isRead, boolean isNotify, String message) {
        this.id = id;
        this.commentMember = commentMember;
        this.eventTime = eventTime;
        this.isRead = isRead;
        this.isNotify = isNotify;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CommentMember getCommentMember() {
        return commentMember;
    }

    public void setCommentMember(CommentMember commentMember) {
        this.commentMember = commentMember;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Pairs with isRead above despite the differing prefixes; setIsNotify and isNotify follow the
     * same pattern.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isNotify() {
        return isNotify;
    }

    public void setIsNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null eventTime prints as
        // eventTime='null'. Numbers and booleans print bare.
        return "LetterDto{" +
                "flag=" + flag +
                ", id=" + id +
                ", commentMember=" + commentMember +
                ", eventTime='" + eventTime + '\'' +
                ", isRead=" + isRead +
                ", isNotify=" + isNotify +
                ", message='" + message + '\'' +
                '}';
    }
}
