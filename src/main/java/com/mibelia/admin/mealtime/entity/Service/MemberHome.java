/*
 * Member home record with profile strings, gender and level, a list of tribe strings, a separate
 * TribeCount, topic and cookbook counts, tags and an IsFollowed flag. TribeCount is a plain field
 * and is not computed from the Tribes list.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberHome {
	public int Id;
	public String Nickname;
	public String Hometown;
	public String Description;
	public boolean Gender;
	public int Level;
	public String ImgAccessKey;
	public List<String> Tribes;
	public int TribeCount;
	public int TopicCount;
	public int CookbookCount;
	public List<String> Tags;
	public boolean IsFollowed;

}
