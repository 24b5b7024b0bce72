/*
 * Pairs a key string with a nested HomeValuesDto; both fields are lower-case.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class HomeDto {
    public String key;
    public HomeValuesDto val;
}
