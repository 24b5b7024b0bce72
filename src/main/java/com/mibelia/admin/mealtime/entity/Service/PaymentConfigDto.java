/*
 * Recharge configuration: one amount, a partner id and the list of payment types.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

//充值列表
public class PaymentConfigDto {
    public double IdealMoney;
    public String PartnerId;
    public List<PaymentTypeDto> List;
}
