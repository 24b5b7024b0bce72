/*
 * Pairs a top-level image access key with a list of SceneDto entries. The constructor stores the
 * list reference directly, and getSceneList returns that same list, so edits made through either
 * are shared.
 */
package com.mibelia.admin.mealtime.entity;

import java.util.List;

/**
 * sceneList holds this package's SceneDto records.
 */
public class SceneTopDto {
    private String imgAccessKey;
    private List<SceneDto> sceneList;

    public SceneTopDto(String imgAccessKey, List<SceneDto> sceneList) {
        this.imgAccessKey = imgAccessKey;
        this.sceneList = sceneList;
    }

    public String getImgAccessKey() {
        return imgAccessKey;
    }

    public void setImgAccessKey(String imgAccessKey) {
        this.imgAccessKey = imgAccessKey;
    }

    public List<SceneDto> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneDto> sceneList) {
        this.sceneList = sceneList;
    }

    @Override
    public String toString() {
        // The list prints via List.toString, which calls SceneDto.toString on each element.
        return "SceneTopDto{" +
                "imgAccessKey='" + imgAccessKey + '\'' +
                ", sceneList=" + sceneList +
                '}';
    }
}
