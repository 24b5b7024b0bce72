/*
 * Recursive district node whose List field holds child DistrictDto entries, so the entries can
 * nest to any depth.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class DistrictDto {
	public int Id;
	public String Name;
	public String Postcode;
	public List<DistrictDto> List;

}
