/*
 * Minimal tribe reference: id, title and image access key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TribeInfoDto {
    public int Id;
    public String Title;
    public String ImgAccessKey;
}
