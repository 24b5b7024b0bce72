/*
 * Broad member form with phone, code, password and profile strings, int job, industry, income and
 * education codes, DefaultDto tastes and an avatar key. Job is an int here but a string in
 * MemberAttributes, and Gender is a boolean here but an int in OAuthRegisterModel.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberBaseModel {

	public String PhoneNumber;
	public String IdentifyingCode;
	public String Password;
	public String Nickname;
	public boolean Gender;
	public String Birthday;
	public String Address;
	public int Height;
	public int Weight;
	public String Identification;
	public String Email;
	public int Job;
	public int Industry;
	public int Income;
	public int Education;
	public List<DefaultDto> Tastes;
	public String AvatarAccessKey;

}
