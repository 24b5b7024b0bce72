/*
 * Public-field holder with three int fields, plus the title, link, image key and creation time as
 * strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class BannerBaseDto {
	public int Id;
	public int ObjectId;
	public int Type;
	public String Title;
	public String Url;
	public String ImgAccessKey;

	public String CreationTime;
}
