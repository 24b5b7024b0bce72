/*
 * Pairs a nested CommentMember with an int follower count.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookerDto {
	public CommentMember Member;
	public int Followers;
}
