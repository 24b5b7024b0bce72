/*
 * Nested member with its own int id, plus total and monthly invitation counts.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class InviteDto {

    public int Id;
    public CommentMember Member;
    public int Invitations;
    public int MonthInvitation;
}
