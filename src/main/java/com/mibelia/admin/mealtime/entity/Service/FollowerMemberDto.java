/*
 * Holds the same kind of data as FollowerDto under other names: IsFollow and Followers.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class FollowerMemberDto {
	public CommentMember Member;
	public boolean IsFollow;
	public int Followers;
}
