/*
 * Stream entry for a topic with author, time, counts, vote state, tags, image keys, members and
 * donation count.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TribeStreamsDto {
    //帖子Id
    public int Id;

    public String Title;

    public CommentMember Member;

    public String CreationTime;

    public int CommentCount;

    public boolean IsVoted;

    public int VoteCount;

    /**
     * TribeList and the single Tribe below are separate fields, each filled independently.
     */
    public List<TribeViewsDto> TribeList;

    public DefaultDto Tribe;

    public int TopicType;

    public List<String> Tags;

    public List<String> ImageAccessKeys;

    public List<CommentMember> Members;

    public int DonateCount;

}
