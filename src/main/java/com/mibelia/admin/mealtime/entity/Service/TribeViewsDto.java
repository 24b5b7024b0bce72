/*
 * Tribe card with join state, member, topic and unread counts, status, access level and summary.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TribeViewsDto {
    public int Id;
    public String Name;
    public String ImgAccessKey;
    public int MemberCount;
    public boolean IsJoined;
    public int TopicCount;
    public int UnreadCount;
    //0.正常 1.审核中 2.草稿
    public int Status;
    //1为公开状态
    public int AccessLevel;
    public String Summary;
}
