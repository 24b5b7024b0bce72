/*
 * Scene block with an id, title, image key and subject, and a Data list of SceneCookInfoDto
 * entries.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class IndexSceneDto {
    public int Id;
    public String Title;
    public String ImgAccessKey;
    public String Subject;
    public List<SceneCookInfoDto> Data;


}
