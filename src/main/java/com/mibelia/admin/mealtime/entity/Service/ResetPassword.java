/*
 * Password reset input, with the same fields as RegisterModel minus the invitation code.
 */
package com.mibelia.admin.mealtime.entity.Service;

//修改密码实体
public class ResetPassword {
    public String PhoneNumber;
    public String Password;
    public String IdentifyingCode;
}
