/*
 * Member status counters: total and unread counts for notifications and letters, donate counts,
 * voucher, tribe, follower, following and invite counts, and a sign-in flag. IdealMoney is a
 * double, while DonateIdealMoney is a float.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberStatusDto {
	public int UnreadDonateCount;
	public int NotificationCount;
	public int LetterCount;
	public int VoucherCount;
	public int TribeCount;
	public int FollwerCount;
	public boolean IsSignIn;
	public int UnreadNotificationCount;
	public int UnreadLetterCount;
	public int FollowingCount;
	public double IdealMoney;
	public int Integral;
	public int InviteCount;
	public int DonateCount;
	public float DonateIdealMoney;
}
