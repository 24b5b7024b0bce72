/*
 * Short form of a privilege with only id, name and validity text.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PrivilegeDto {
    public int Id;
    public String Name;
    public String Validity;
}
