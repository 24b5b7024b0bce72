/*
 * Member profile fields: a string birthday, int weight and height, a job string, and three lists
 * of strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberAttributes {
	public String Birthday;
	public int Weight;
	public int Height;
	public String Job;
	public List<String> Tastes;
	public List<String> Efficacies;
	public List<String> Favorites;
}
