/*
 * Entry with an int id and int Integral amount, a message and a string time.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class IntegralDto {
	public int Id;
	public int Integral;
	public String Message;
	public String CreationTime;
}
