/*
 * One reply under a comment: author, text and creation time string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicCommontReplyDetails {
    //评论回复Id
    public int Id;

    public CommentMember Member;

    public String Contents;

    public String CreationTime;
}
