/*
 * Reply input that names both the comment and its topic, plus the text.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicCommontReplyDto {
    public int CommentId;
    public int TopicId;
    public String Contents;
}
