/*
 * One recharge option for a privilege, linked by PrivilegeId, with a float Cost, an integer
 * Duration and a Sort value.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PrivilegeRechargeWayDto {
    public int Id;
    public String Description;
    public int Duration;
    public float Cost ;
    public int Sort;
    public int PrivilegeId;
    public String Title;
}
