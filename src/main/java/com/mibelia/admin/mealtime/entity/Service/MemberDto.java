/*
 * Member summary with id, phone, nickname, avatar key and level, a double IdealMoney, and int
 * integral, voucher, following and invite counts.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberDto {
	public int Id;
	public String PhoneNumber;
	public String Nickname;
	public String AvatarAccessKey;
	public int Level;
	public double IdealMoney;
	public int Integral;
	public int Voucher;
	public int Following;
	public int Invite;

}
