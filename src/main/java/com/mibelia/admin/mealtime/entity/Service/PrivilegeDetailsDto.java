/*
 * A detailed privilege: identity, icon URL, validity text, plus its feature list and its recharge
 * options.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

//特权
public class PrivilegeDetailsDto {
    public int Id;
    public String Name;
    public String IocUrl;
    public String Validity;
    public List<PrivilegeFeaturesDto> Features;
    public List<PrivilegeRechargeWayDto> RechargeWay;
}
