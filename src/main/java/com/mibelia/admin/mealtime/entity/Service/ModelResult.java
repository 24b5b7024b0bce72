/*
 * Generic single-object result: BaseResult's fields plus one Model of type T.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ModelResult<T> extends BaseResult {
	public T Model;
}
