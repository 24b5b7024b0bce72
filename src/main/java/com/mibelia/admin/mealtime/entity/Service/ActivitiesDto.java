/*
 * Public-field data holder: an int id and five string fields, with the creation time stored as
 * text.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ActivitiesDto {
	public int Id;
	public String Title;
	public String Url;
	public String ImgAccessKey;
	public String CreationTime;
	public String Summary;

}
