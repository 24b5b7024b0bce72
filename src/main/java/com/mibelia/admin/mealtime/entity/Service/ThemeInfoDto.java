/*
 * One theme entry with id, title, subject and image access key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ThemeInfoDto {
    public int Id;
    public String Title;
    public String Subject;
    public String ImgAccessKey;
}
