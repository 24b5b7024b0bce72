/*
 * One feature of a privilege, tied back to it through PrivilegeId.
 */
package com.mibelia.admin.mealtime.entity.Service;

//权限特性
public class PrivilegeFeaturesDto {
    public int Id;
    public String Name;
    public String Code;
    public String IcoUrl;
    public int PrivilegeId;
}
