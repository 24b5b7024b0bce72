/*
 * Returns an empty string for any file path it is given.
 */
package com.mibelia.admin.mealtime.tool;

public class IsCode {

	public static String myCode(String filepath) {
		return "";
	}

}
