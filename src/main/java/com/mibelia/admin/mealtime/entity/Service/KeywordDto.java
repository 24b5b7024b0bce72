/*
 * Keyword entry with an int id, state and sort, and a name string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class KeywordDto {
	public int Id;
	public int State;
	public String Name;
	public int Sort;
}
