/*
 * Voucher summary with name, text, id, an ExpireIn string and a use scope.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class VoucherBaseDto {
    public String Name;
    public String Contents;
    public int Id;
    public String ExpireIn;
    //使用范围(0 全平台 , 1 自定义菜谱会员)
    public int UseScope;
}
