/*
 * Four int values: a DemandType plus Voucher, Integral and ObjectValue.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class VideoOnDemandDto {
    public int DemandType;
    public int Voucher;
    public int Integral;
    public int ObjectValue;
}
