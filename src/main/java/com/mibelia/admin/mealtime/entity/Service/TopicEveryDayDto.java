/*
 * Daily topic entry: id, image key, title and its comment list.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TopicEveryDayDto {
    public int Id;
    public String ImgAccessKey;
    public String Title ;
    public List<TopicCommentEveryDayDto> Comments;
}
