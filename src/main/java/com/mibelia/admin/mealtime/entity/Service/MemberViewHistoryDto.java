/*
 * Pairs a nested CookListDto with a string time.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberViewHistoryDto {
	public CookListDto CookInfo;
	public String CreationTime;
}
