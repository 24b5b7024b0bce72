/*
 * A ListResult of CookListDto entries, extended with an alias and an image key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class SceneResult extends ListResult<CookListDto> {
    public String Alias;
    public String ImgAccessKey;
}
