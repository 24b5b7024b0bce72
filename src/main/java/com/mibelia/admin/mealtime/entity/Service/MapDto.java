/*
 * Int id and title, with two further strings, Py and Pinyin.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MapDto {

	public int Id;
	public String Title;
	public String Py;

	public String Pinyin;

}
