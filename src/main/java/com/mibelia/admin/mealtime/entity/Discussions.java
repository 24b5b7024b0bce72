/*
 * Holds one reply in a discussion: the member it comes from, the member it is addressed to, its
 * text and its event time string. The constructor sets all four fields, and the setters replace
 * them one at a time.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.CommentMember;

public class Discussions {
    /**
     * Both members are CommentMember references stored as given, and either may be null.
     */
    private CommentMember from;
    private CommentMember to;
    private String contents;
    private String eventTime;

    public Discussions(CommentMember from, CommentMember to, String contents, String eventTime) {
        this.from = from;
        this.to = to;
        this.contents = contents;
        this.eventTime = eventTime;
    }

    public CommentMember getFrom() {
        return from;
    }

    public void setFrom(CommentMember from) {
        this.from = from;
    }

    public CommentMember getTo() {
        return to;
    }

    public void setTo(CommentMember to) {
        this.to = to;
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
        // Both members print through their own toString, and only contents and eventTime are
        // quoted.
        return "Discussions{" +
                "from=" + from +
                ", to=" + to +
                ", contents='" + contents + '\'' +
                ", eventTime='" + eventTime + '\'' +
                '}';
    }
}
