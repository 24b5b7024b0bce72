/*
 * Sign-in state: current and next integral, a NextDays count and a signed-in flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class SignDetailsDto {
    public int NextIntegral;
    public int Integral;
    public int NextDays;
    public boolean IsSignIn;
}
