/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.mibelia.admin.mealtime.entity;

public class ThemeDto {
}
