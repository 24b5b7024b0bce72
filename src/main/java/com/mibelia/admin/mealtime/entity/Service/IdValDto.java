/*
 * Pair of two ints, Id and Val.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class IdValDto {
	public int Id;
	public int Val;
}
