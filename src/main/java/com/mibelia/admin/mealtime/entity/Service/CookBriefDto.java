/*
 * Short cook record: id, title, image key, a double price and a list of DefaultDto materials.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CookBriefDto {

	public int Id;
	public String Title;
	public String ImgAccessKey;
	public double Price;
	public List<DefaultDto> Materials;
}
