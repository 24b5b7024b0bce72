/*
 * Donation summary for a topic: title, donation count, float DonateIdealMoney and time.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicDonateViewDto {
    //打赏Id
    public int Id;
    public String Title;
    public int DonateCount;
    public float DonateIdealMoney;
    public String CreationTime;
}
