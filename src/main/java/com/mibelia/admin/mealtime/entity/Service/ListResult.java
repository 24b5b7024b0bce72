/*
 * Generic list result with BaseResult's fields plus a typed Data list and an int Total that is
 * held apart from the size of the list.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class ListResult<T> extends BaseResult {
	public List<T> Data;
	public int Total;
}
