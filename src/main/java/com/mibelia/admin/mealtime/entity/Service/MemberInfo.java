/*
 * Member info with avatar, nickname, phone and a nested PrivilegeDto. IdealMoney is an int here
 * but a double in MemberDto.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberInfo {
	public int Id;
	public String AvatarAccessKey;
	public String Nickname;
	public String PhoneNumber;
	public int IdealMoney;
	public int Integral;
	public PrivilegeDto Privilege;
}
