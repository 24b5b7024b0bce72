/*
 * A comment on a post, with text, image access keys, a show flag and a CookId.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

//周边评论
public class PostComment {
    public int id;
    public String Contents;
    public List<String> ImgAccessKeys;
    public boolean IsShow;
    public int CookId;
}
