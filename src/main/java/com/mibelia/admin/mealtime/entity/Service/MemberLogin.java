/*
 * Holds name and password strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberLogin {
	public String Name;
	public String Password;
}
