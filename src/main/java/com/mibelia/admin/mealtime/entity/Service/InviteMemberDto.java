/*
 * Nested member with its own int id, a double IdealMoney amount and a HasHarvest flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class InviteMemberDto {

    public int Id;
    public CommentMember Member;
    public double IdealMoney;
    public boolean HasHarvest;
}
