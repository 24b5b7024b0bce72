/*
 * Minimal image entry: an int id and an image access key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class GalleryBaseDto {
	public int Id;
	public String ImgAccessKey;

}
