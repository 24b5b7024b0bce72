/*
 * Member detail record with id, nickname, phone, description, an int level, hometown, a boolean
 * gender, a list of tags and an image key.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberDetailsDto {
	public int Id;
	public String Nickname;
	public String PhoneNumber;
	public String Description;
	public int Level;
	public String Hometown;
	public boolean Gender;
	public List<String> Tags;
	public String ImgAccessKey;

}
