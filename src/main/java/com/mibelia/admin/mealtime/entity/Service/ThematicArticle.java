/*
 * Article summary with id, title, summary text and an image URL.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ThematicArticle {
    public int Id;
    public String Title;
    public String Summary;
    public String ImgUrl;
}
