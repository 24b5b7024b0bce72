/*
 * Registration input: phone number, password, identifying code and invitation code, all as
 * strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class RegisterModel {
    public String PhoneNumber;
    public String Password;
    public String IdentifyingCode;
    public String InvitationCode;
}
