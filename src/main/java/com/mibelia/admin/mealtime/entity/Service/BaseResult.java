/*
 * Base result with an int state, a message string and an int Integral; ListResult and ModelResult
 * extend it.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class BaseResult {
	public int State;
	public String Message;
	public int Integral;
}
