/*
 * Serializable member summary with id, level, image key, nickname and description, nested in many
 * comment, follower, invite and letter holders.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class CommentMember implements Serializable {
	public int Id;
	public String ImgAccessKey;
	public String Nickname;
	public int Level;
	public String Description;
}
