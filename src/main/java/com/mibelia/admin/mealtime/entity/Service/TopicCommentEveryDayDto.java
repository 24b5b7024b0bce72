/*
 * A comment within TopicEveryDayDto.Comments, with author, text and vote state.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicCommentEveryDayDto {
    public int Id;
    public CommentMember Member;
    public String Contents;
    public boolean IsVoted;
    public int VoteCount;
}
