/*
 * Full topic view: metadata, author, tribe, tags, content parts in list order, vote and collected
 * state, counts, members and ingredients.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TopicDetailsDto {
    //Id
    public int Id;
    //是否正常帖子
    public int TopicType;

    public String Title;

    public CommentMember Member;

    public DefaultDto Tribe;

    public List<String> Tags;
    /**
     * Content is a list of typed TopicContentPart blocks, not a single string.
     */
    public List<TopicContentPart> Contents;
    //是否已投票
    public boolean IsVoted;

    public int VoteCount;

    public String CreationTime;
    //是否被收藏 只做接口数据
    public boolean IsCollected;

    public int AccessLevel;

    public int CommentCount;

    public int DonateCount;

    /**
     * A single image key, stored apart from any images in Contents.
     */
    public String ImgAccessKey;

    public List<CommentMember> Members;

    public List<IngredientDto> Ingredients;

}
