/*
 * Serializable name and quantity pair. Quantity is text here, unlike the int Number in
 * CookMaterialsDto.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class IngredientDto implements Serializable {
	public String Name;
	public String Quantity;
}
