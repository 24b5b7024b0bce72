/*
 * One donation on a topic: prop name, donor, time, count and float amount.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicDonateDto {
    //打赏Id
    public int Id;
    public String PropsName;

    public CommentMember Member;

    public String CreationTime;

    public int Number;

    public float IdealMoney;
}
