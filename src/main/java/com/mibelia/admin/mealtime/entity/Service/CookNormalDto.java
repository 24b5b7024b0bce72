/*
 * Public cook fields plus a private flag that starts false and that callers set through setFlag as
 * client-side selection state.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class CookNormalDto {
	public int Id;
	public String Title;
	public String Subject;
	public String ImgAccessKey;
	public String CreationTime;
	public int ViewCount;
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
