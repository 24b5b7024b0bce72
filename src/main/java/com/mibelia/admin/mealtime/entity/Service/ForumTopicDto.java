/*
 * Topic entry with title, brief and image key strings, and int forum, view and sort values.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ForumTopicDto {
	public int Id;
	public String Title;
	public String Brief;
	public String ImgAccessKey;
	public int Forums;
	public int Views;
	public int Sort;
}
