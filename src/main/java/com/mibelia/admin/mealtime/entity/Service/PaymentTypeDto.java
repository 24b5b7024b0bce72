/*
 * One entry of PaymentConfigDto.List: a named payment option with a money amount and integer
 * codes.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PaymentTypeDto {
    public String Name;
    public String Contents;
    public int Subscript;
    public double Money;
    public int EffectiveTime;
    public int PayType;
}
