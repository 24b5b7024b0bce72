/*
 * Pairs a post id and image access key with the PostMember attached to it. The constructor sets
 * all three, and toString prints them, with the member shown through its own toString.
 */
package com.mibelia.admin.mealtime.entity;

public class PostDto {
    private int id;
    /**
     * The field name is capitalised, so the constructor can assign it without "this." because the
     * parameter imgAccessKey differs in case.
     */
    private String ImgAccessKey;
    private PostMember member;

    public PostDto(int id, String imgAccessKey, PostMember member) {
        this.id = id;
        ImgAccessKey = imgAccessKey;
        this.member = member;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgAccessKey() {
        return ImgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        ImgAccessKey = imgAccessKey;
    }

    public PostMember getMember() {
        return member;
    }

    public void setMember(PostMember member) {
        this.member = member;
    }

    @Override
    public String toString() {
        return "PostDto{" +
                "id=" + id +
                ", ImgAccessKey='" + ImgAccessKey + '\'' +
                ", member=" + member +
                '}';
    }
}
