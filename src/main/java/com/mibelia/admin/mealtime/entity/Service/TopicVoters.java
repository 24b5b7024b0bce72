/*
 * One voter entry: the member and a creation time string.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicVoters {
    public CommentMember Member;
    public String CreationTime;
}
