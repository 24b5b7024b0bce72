/*
 * Pairs an int donate id with an int Number.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class DonateDto {
	public int DonateId;
	public int Number;

}
