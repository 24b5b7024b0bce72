/*
 * A title and an image access key; TribeIndex holds one of these.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class Rankings {
    public String Title;
    public String ImgAccessKey;
}
