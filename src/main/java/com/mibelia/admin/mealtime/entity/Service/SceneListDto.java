/*
 * Scene summary with the four fields that open SceneDetailsDto, but without its lists.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class SceneListDto {
    public int Id;
    public String Name;
    public String ImgAccessKey;
    public int Number;
}
