/*
 * Public-field holder that pairs a title string with a list of string tags, which stays null until
 * it is assigned.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CategoryIndexDto {
	public String Title;
	public List<String> Tags;
}
