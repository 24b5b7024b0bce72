/*
 * Wraps a nested CookBriefDto together with its own int id and an int Number.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookCartDto {
	public CookBriefDto Cook;
	public int Id;
	public int Number;
}
