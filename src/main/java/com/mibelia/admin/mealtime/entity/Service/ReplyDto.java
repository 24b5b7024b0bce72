/*
 * Reply input naming the comment, its text, an int To target and a CookId.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ReplyDto {
    public int CommentId;
    public String Contents;
    public int To;
    public int CookId;
}
