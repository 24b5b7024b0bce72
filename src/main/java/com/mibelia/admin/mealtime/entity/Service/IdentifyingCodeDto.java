/*
 * Pairs a phone number string with an identifying code string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class IdentifyingCodeDto {
	public String PhoneNumber;
	public String IdentifyingCode;
}
