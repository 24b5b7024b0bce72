/*
 * A tribe's name and image key as plain public fields.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TribeSummaryDto {
	public String Name;
	public String ImgAccessKey;
}
