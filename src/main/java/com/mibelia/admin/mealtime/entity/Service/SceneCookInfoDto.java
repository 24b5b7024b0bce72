/*
 * Minimal item reference: an id and an image access key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class SceneCookInfoDto {
    public int Id;
    public String ImgAccessKey;
}
