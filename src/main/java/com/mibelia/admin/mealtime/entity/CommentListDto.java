/*
 * Holds one comment as a plain data object: its text, read and like counts, author, attached
 * gallery items, discussion replies and two flags. Values come in through the all-fields
 * constructor or the setters and go out through the getters or toString. Because it implements
 * Serializable it can be written whole, for example into a Bundle. That works only when the
 * CommentGalleryDto, DiscussionDto and CommentMember objects it refers to, and the list
 * implementations, are serializable too.
 */
package com.mibelia.admin.mealtime.entity;

import com.mibelia.admin.mealtime.entity.Service.CommentGalleryDto;
import com.mibelia.admin.mealtime.entity.Service.CommentMember;
import com.mibelia.admin.mealtime.entity.Service.DiscussionDto;

import java.io.Serializable;
import java.util.List;

public class CommentListDto implements Serializable{
    private boolean isVote;
    private boolean isShow;
    /**
     * Both lists are stored as given, not copied, and may be null, so callers should check before
     * iterating.
     */
    private List<CommentGalleryDto> gallerys;
    private List<DiscussionDto> discussions;
    private int id;
    private String contents;
    private int reads;
    private int likes;
    private int cookId;
    /**
     * Kept as the raw string; nothing in this class parses it.
     */
    private String eventTime;
    private CommentMember member;

    public boolean isVote() {
        return isVote;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<CommentGalleryDto> getGallerys() {
        return gallerys;
    }

    public void setGallerys(List<CommentGalleryDto> gallerys) {
        this.gallerys = gallerys;
    }

    public List<DiscussionDto> getDiscussions() {
        return discussions;
    }

    public void setDiscussions(List<DiscussionDto> discussions) {
        this.discussions = discussions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public int getReads() {
        return reads;
    }

    public void setReads(int reads) {
        this.reads = reads;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getCookId() {
        return cookId;
    }

    public void setCookId(int cookId) {
        this.cookId = cookId;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public CommentMember getMember() {
        return member;
    }

    public void setMember(CommentMember member) {
        this.member = member;
    }

    /**
     * Takes all eleven fields in declaration order. There is no no-argument constructor, so every
     * instance is built through this one.
     */
    public CommentListDto(boolean isVote, boolean isShow, List<CommentGalleryDto> gallerys, List<DiscussionDto> discussions, int id, String contents, int reads, int likes, int cookId, String eventTime, CommentMember member) {
        this.isVote = isVote;
        this.isShow = isShow;
        this.gallerys = gallerys;
        this.discussions = discussions;
        this.id = id;
        this.contents = contents;
        this.reads = reads;
        this.likes = likes;
        this.cookId = cookId;
        this.eventTime = eventTime;
        this.member = member;
    }


    @Override
    public String toString() {
        // The nested lists and the member print through their own toString, while contents and
        // eventTime are wrapped in single quotes.
        return "CommentListDto{" +
                "isVote=" + isVote +
                ", isShow=" + isShow +
                ", gallerys=" + gallerys +
                ", discussions=" + discussions +
                ", id=" + id +
                ", contents='" + contents + '\'' +
                ", reads=" + reads +
                ", likes=" + likes +
                ", cookId=" + cookId +
                ", eventTime='" + eventTime + '\'' +
                ", member=" + member +
                '}';
    }
}
