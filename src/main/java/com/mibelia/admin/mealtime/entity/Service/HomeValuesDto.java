/*
 * Lower-case fields: name, tag and details strings, an int number and category, and a list of
 * boxed Integer ids whose elements may be null.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class HomeValuesDto {
	public String name;
	public String tag;
	public String details;
	public int number;
	public int category;
	public List<Integer> ids;
}
