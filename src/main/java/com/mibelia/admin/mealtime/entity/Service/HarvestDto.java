/*
 * Has the same fields as IdealMoneyDto, with a double amount, plus an IsTook flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class HarvestDto {
    public   int Id;
    public   double IdealMoney;
    public   String Message;
    public   String CreationTime;
    public   boolean IsTook;
}
