/*
 * Public-field holder with the object id and redirect type as ints and the link and image key as
 * strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class BannerDto {
	public int ObjectId;
	public String Url;
	public String ImgAccessKey;
	public int RedirectType;
}
