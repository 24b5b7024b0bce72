/*
 * Small cook record: an int id, plus the title, subject, image key and creation time as strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookSummaryDto {
	public int Id;
	public String Title;
	public String Subject;
	public String ImgAccessKey;
	public String CreationTime;
}
