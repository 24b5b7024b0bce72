/*
 * Holds one hot entry: its id, image key and a HotCommentDto. The constructor sets all three, and
 * the setters change them one at a time.
 */
package com.mibelia.admin.mealtime.entity;

public class HotDto {
    private int id;
    private String imgAccessKey;
    /**
     * Stored as given and may be null, in which case toString prints null for it.
     */
    private HotCommentDto comment;

    public HotDto(int id, String imgAccessKey, HotCommentDto comment) {
        this.id = id;
        this.imgAccessKey = imgAccessKey;
        this.comment = comment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public HotCommentDto getComment() {
        return comment;
    }

    public void setComment(HotCommentDto comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        // The comment prints through its own toString.
        return "HotDto{" +
                "id=" + id +
                ", imgAccessKey='" + imgAccessKey + '\'' +
                ", comment=" + comment +
                '}';
    }
}
