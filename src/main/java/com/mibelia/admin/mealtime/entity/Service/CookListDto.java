/*
 * List-row cook record that shares CookDetailsDto's counters, media keys, tastes and timing
 * fields. It adds IsDeleted, Posts, PostView and an int State, and leaves out the IsCollection and
 * IsCookbook flags, the reply count and the lists of materials and events.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CookListDto {

	public int Id;
	public boolean IsDeleted;
	public String Title;
	public int Posts;
	public int PostView;
	public String TakeTime;
	public int Difficulty;
	public int Duration;
	public boolean IsVote;
	public int Collection;
	public int Vote;
	public String Dateline;
	public String ImgAccessKey;
	public String VideoAccessKey;
	public int VideoLevel;
	public int State;
	public int PageView;
	public int Share;
	public String Subject;
	public List<String> Taste;

}
