/*
 * Groups four KeyValDto attributes: industry, education, job and income.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemeberOther {
	public KeyValDto Industry;
	public KeyValDto Education;
	public KeyValDto Job;
	public KeyValDto Income;

}
