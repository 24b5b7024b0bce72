/*
 * Comment reference: an int comment id with nickname and contents strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberCommentDto {

	public int CommentId;
	public String Nickname;
	public String Contents;
}
