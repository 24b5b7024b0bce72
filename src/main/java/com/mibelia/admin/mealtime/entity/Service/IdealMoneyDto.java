/*
 * Entry with an int id, a double IdealMoney amount, a message and a string time.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class IdealMoneyDto {
    public int Id;
    public double IdealMoney;
    public String Message;
    public String CreationTime;
}
