/*
 * Serializable pair of an int Val and a Name string, used four times inside MemeberOther.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class KeyValDto implements Serializable {
	public int Val;
	public String Name;

}
