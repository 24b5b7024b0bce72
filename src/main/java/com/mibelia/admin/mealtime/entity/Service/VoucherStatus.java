/*
 * Three int totals for vouchers: Unuseds, Useds and ExpireIns.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class VoucherStatus {
    public int Unuseds;
    public int Useds;
    public int ExpireIns;
}
