/*
 * Holds one gallery entry: an image key and whether the entry is a video.
 */
package com.mibelia.admin.mealtime.entity;

public class Gallerys {
    private String imgAccessKey;
    /**
     * Values come only from the constructor or the setters; there is no no-argument form.
     */
    private boolean isVideo;

    public Gallerys(String imgAccessKey, boolean isVideo) {
        this.imgAccessKey = imgAccessKey;
        this.isVideo = isVideo;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * The setter is named setIsVideo, while the getter is isVideo.
     */
    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    @Override
    public String toString() {
        return "Gallerys{" +
                "imgAccessKey='" + imgAccessKey + '\'' +
                ", isVideo=" + isVideo +
                '}';
    }
}
