/*
 * Compact comment holder with the counts as ints, but with MemberId kept as a string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CommentSummaryDto {
	public int Id;
	public String MemberId;
	public String Nickname;
	public String Contents;
	public int ReplayCount;
	public int VoteCount;
}
