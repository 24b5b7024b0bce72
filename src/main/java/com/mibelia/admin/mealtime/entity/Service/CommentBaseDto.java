/*
 * Comment holder with ids, read and vote counts, the text, the time as a string, and a nested
 * CommentMember.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CommentBaseDto {
	public int Id;
	public int CookId;
	public int ReadCount;
	public int VoteCount;
	public String Contents;
	public String CreationTime;
	public CommentMember Member;
}
