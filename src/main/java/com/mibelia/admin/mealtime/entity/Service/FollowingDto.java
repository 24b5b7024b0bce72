/*
 * Nested member with its own int id and an IsTop flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class FollowingDto {

	public int Id;
	public CommentMember Member;
	public boolean IsTop;
}
