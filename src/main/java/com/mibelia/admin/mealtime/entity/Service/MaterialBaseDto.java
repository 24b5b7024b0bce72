/*
 * Material entry: an int id, a name and an image access key.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MaterialBaseDto {
	public int Id;
	public String Name;
	public String ImgAccessKey;

}
