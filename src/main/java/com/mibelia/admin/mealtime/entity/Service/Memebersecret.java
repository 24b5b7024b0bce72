/*
 * Holds phone, identification, email and password strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class Memebersecret {
	public String PhoneNumber;
	public String Identification;
	public String Email;
	public String Password;
}
