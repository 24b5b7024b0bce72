/*
 * One material line: an alias string, an int Number and a unit string. Number is an int, so
 * fractional amounts cannot be held.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookMaterialsDto {
	public String Alias;
	public int Number;
	public String Unit;
}
