/*
 * Profile summary with avatar key, nickname and description, an int level and VIP state, post,
 * collection and follower counts, and an IsFollowing flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ForumHomeDto {
	public String AvatarAccessKey;
	public String Nickname;
	public String Description;
	public int Level;
	public int VipState;
	public int Posts;
	public int Collections;
	public int Followers;
	public boolean IsFollowing;
}
