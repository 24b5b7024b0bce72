/*
 * Holds a single message string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class LetterBaseDto {
	public String Message;
}
