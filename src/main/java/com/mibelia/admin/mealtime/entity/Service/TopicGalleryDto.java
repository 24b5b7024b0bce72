/*
 * A titled group of GalleryBaseDto items, with Pinyin and Py strings beside it.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TopicGalleryDto {
    public int Id;
    public String Pinyin;
    public String Py;
    public String Title;
    public List<GalleryBaseDto> Gallerys;
}
