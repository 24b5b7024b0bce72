/*
 * One comment record that pairs a MemberTopicDto and a MemberCommentDto with author, text, time
 * and an IsComment flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicCommentViews {
    //帖子评论Id
    public int Id;
    public MemberTopicDto Topic;

    public MemberCommentDto Comment;

    public CommentMember Member;

    public String Contents;

    public String CreationTime;

    public boolean IsComment;
}
