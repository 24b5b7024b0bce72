/*
 * Request holder whose two string fields, number and type, are lower-case, unlike the capitalised
 * fields elsewhere.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class GetVerifyCode {
	public String number;
    public String type;
}
