/*
 * Serializable member card with id, nickname, level and access level, tribe and topic counts, a
 * boolean gender and an image key.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class MemberImgDto implements Serializable {
	public int Id;
	public String Nickname;
	public int Level;
	public int AccessLevel;
	public int TribeCount;
	public int TopicCount;
	public boolean Gender;
	public String ImgAccessKey;
}
