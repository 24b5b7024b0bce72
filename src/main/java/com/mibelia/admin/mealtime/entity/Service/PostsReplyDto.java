/*
 * A reply on a post that links a From and a To CommentMember, with text, time string and images.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class PostsReplyDto {
    //评论Id
    public int Id;

    public CommentMember From;

    public CommentMember To;

    public String Contents;

    public String CreationTime;

    public List<String> Gallery;
}
