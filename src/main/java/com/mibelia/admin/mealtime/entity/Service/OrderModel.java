/*
 * Pairs an int platform code with a double money amount.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class OrderModel {

	public int PayPlatform;
	public double Money;
}
