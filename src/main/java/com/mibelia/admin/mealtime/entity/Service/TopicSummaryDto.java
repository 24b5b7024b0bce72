/*
 * The same public topic fields as TopicCollectDto with IsVoted added. flag is a private
 * client-side marker that starts false.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TopicSummaryDto {
	public int Id;
	public String Title;
	public String Subject;
	public String ImgAccessKey;
	public String CreationTime;
	public int TopicType;
	public int DonateCount;
	public int VoteCount;
	public int CommentCount;
	public boolean IsVoted;
	private boolean flag;

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
