/*
 * Titled block that holds a Data list of TribeViewsDto entries.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class IndexTribeDto {

	public String Title;
	public List<TribeViewsDto> Data;

}
