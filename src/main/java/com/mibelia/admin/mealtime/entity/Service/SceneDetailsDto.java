/*
 * Scene detail: its own id, name, image and number, a list of CookNormalDto items and more scenes.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class SceneDetailsDto {
    public int Id;
    public String Name;
    public String ImgAccessKey;
    public int Number;
    public List<CookNormalDto> List;
    public List<SceneListDto> MoreScene;
}
