/*
 * A topic comment with author, text, time, vote state, reply count, a nested reply list and
 * voters.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TopicCommentsDetials {
    //帖子评论Id
    public int Id;

    public int TopicId;

    public CommentMember Member;

    public String Contents;

    public String CreationTime;

    public boolean IsVoted;

    public int VoteCount;

    public int ReplyCount;

    /**
     * Nothing in this class ties ReplyCount to the size of Replys; the two are set independently.
     */
    public List<TopicCommontReplyDetails> Replys;

    public List<CommentMember> Voters;
    /**
     * The explicit false equals the default Java gives a boolean field.
     */
    public boolean IsFrist =false;


}
