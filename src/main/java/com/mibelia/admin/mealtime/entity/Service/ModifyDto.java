/*
 * Pairs a Value string with an identifying code string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ModifyDto {
	public String Value;
	public String IdentifyingCode;
}
