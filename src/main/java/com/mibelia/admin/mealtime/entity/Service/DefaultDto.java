/*
 * Serializable pair of an int id and a name, reused for the materials, tastes and address lists in
 * other holders.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class DefaultDto implements Serializable {
	public int Id;
	public String Name;

}
