/*
 * Post view with top, hot and essence flags, a nested CommentMember, an int reply count and a
 * string time.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ForumViewDto {
	public int Id;
	public String Title;
	public boolean IsTop;
	public boolean IsHot;
	public boolean IsEssence;
	public CommentMember Member;
	public int ReplyCount;
	public String CreationTime;
}
