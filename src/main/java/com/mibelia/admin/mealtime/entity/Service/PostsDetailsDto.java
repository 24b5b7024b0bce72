/*
 * Full view of one post: title, text, creation time as a string, author, vote state, reply count,
 * top, essence and hot flags, vote total, image list and voters.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

//周边相应实体类
public class PostsDetailsDto {
    public int Id;
    public String Title;
    public String Contents;
    public String CreationTime;
    public CommentMember Member;
    public boolean IsVote;
    public int ReplyCount;
    public boolean IsTop;
    public boolean IsEssence;
    public boolean IsHot;
    public int Votes;
    public List<String> Gallery;
    public List<CommentMember> Voter;
}
