/*
 * New comment input: the target TopicId and the comment text.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicCommentDto {
    public int TopicId;
    public String Contents;
}
