/*
 * Serializable topic summary with author, tribe, type, comment and vote counts, and tags.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class TopicViewDto implements Serializable {
    //帖子Id
    public int Id;

    public String Title;

    public String CreationTime;

    public CommentMember Member;

    //所选小组
    public DefaultDto Tribe;

    //帖子标识默认0为普通帖子，1为发现列表帖子，2为情景菜
    public int TopicType;

    //帖子回复数
    public int CommentCount = 0;

    /**
     * Like CommentCount, this starts at 0, the same value Java gives an unset int.
     */
    public int VoteCount = 0;

    public List<String> Tags;
}
