/*
 * Shared topic summary: author, tribe, title and creation time string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class ShareTopicDto {
    public CommentMember Member;
    public DefaultDto Tribe;
    public String Title;
    public String CreationTime;
}
