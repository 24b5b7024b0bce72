/*
 * Option entry: an int id with title and description strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class FeedbackOptionsDto {
	public int Id;
	public String Title;
	public String Description;
}
