/*
 * Registration data with an avatar link, nickname, an int gender, an OAuth id, an int OAuth type
 * and a token.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class OAuthRegisterModel {
	public String AvatarUrl;
	public String Nickname;
	public int Gender;
	public String OAuthId;
	public int OAuthType;
	public String Token;

}
