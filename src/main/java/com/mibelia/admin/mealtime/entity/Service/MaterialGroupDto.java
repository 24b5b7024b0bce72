/*
 * Titled group that holds a List of MaterialBaseDto entries.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MaterialGroupDto {
	public String Title;
	public List<MaterialBaseDto> List;

}
