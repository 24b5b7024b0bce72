/*
 * Nested member with an int follower count and an IsFollowed flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class FollowerDto {
	public CommentMember Member;
	public int FollowerCount;
	public boolean IsFollowed;
}
