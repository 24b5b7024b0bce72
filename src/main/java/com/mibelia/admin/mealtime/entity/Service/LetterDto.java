/*
 * Letter entry with a nested CommentMember, a message, a string time, and notify and read flags.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class LetterDto {
	public int Id;
	public CommentMember Member;
	public String Message;
	public String CreationTime;
	public boolean IsNotify;
	public boolean IsRead;
}
