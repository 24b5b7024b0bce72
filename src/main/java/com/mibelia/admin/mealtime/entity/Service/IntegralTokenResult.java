/*
 * Adds an int Integral field to the fields that TokenResult carries.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class IntegralTokenResult extends TokenResult {
    public int Integral;
}
