package com.mibelia.admin.mealtime.entity;

import android.transition.Scene;

import java.util.List;

/**
 * sceneList holds android.transition.Scene objects, as imported, not SceneDto from this package.
 */
public class SceneTopDto {
    private String imgAccessKey;
    private List<Scene> sceneList;

    /**
     * The list reference is stored as given, so later changes to the caller's list show up here.
     */
    public SceneTopDto(String imgAccessKey, List<Scene> sceneList) {
        this.imgAccessKey = imgAccessKey;
        this.sceneList = sceneList;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public List<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }

    @Override
    public String toString() {
        return "SceneTopDto{" +
                "imgAccessKey='" + imgAccessKey + '\'' +
                ", sceneList=" + sceneList +
                '}';
    }
}
