/*
 * Topic card for lists: title, time, comment count, vote state, image key, author and tribe.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicListViewDto {
    //帖子Id
    public int Id;

    public String Title;

    public String CreationTime;

    public int CommentCount;

    public boolean IsVoted;

    public int VoteCount;

    public String ImgAccessKey;

    public CommentMember Member;

    public DefaultDto Tribe;
}
