/*
 * Event entry tied to an int cook id. CreationTime is an int here, while most other holders keep
 * times as strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookEventDto {
	public int Id;
	public int CookId;
	public int CreationTime;
	public String Message;
	public String ImgAccessKey;
}
