/*
 * Holds one scene's id and image access key. Both are set together by the only constructor, and
 * toString prints them with the key in quotes.
 */
package com.mibelia.admin.mealtime.entity;

public class SceneDto {
    private int id;
    private String imgAccessKey;
    /**
     * There is no no-argument constructor, so both values must be supplied when the object is
     * created.
     */
    public SceneDto(int id,String imgAccessKey){
        this.id = id;
        this.imgAccessKey = imgAccessKey;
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

    @Override
    public String toString() {
        return "SceneDto{" +
                "id=" + id +
                ", imgAccessKey='" + imgAccessKey + '\'' +
                '}';
    }
}
