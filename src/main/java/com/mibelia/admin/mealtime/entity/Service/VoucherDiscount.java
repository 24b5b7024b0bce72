/*
 * A voucher id paired with a float Total.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class VoucherDiscount {
    public int Id;
    public float Total;
}
