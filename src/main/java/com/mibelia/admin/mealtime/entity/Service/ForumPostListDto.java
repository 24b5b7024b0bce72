/*
 * Post row with an int id and reply count, and the nickname, title and time as strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ForumPostListDto {
	public int Id;
	public String Nickname;
	public String Title;
	public int Reply;
	public String CreationTime;
}
