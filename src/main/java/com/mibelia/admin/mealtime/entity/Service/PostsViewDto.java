/*
 * List card for a post: one image key, author, creation time and vote state.
 */
package com.mibelia.admin.mealtime.entity.Service;

//首页显示周边列表
public class PostsViewDto {
    public int Id;
    public String ImgAccessKey;
    public CommentMember Member;
    public String CreationTime;
    public int Votes;
    public boolean IsVote;
}
