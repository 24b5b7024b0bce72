/*
 * Full cook record with subject and title text, int difficulty, duration and counters, flags for
 * collection, vote and cookbook, lists of materials and events, image and video keys, and a taste
 * list. TakeTime and Dateline are strings, not time types.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CookDetailsDto {

	public int Id;
	public String Subject;
	public String Title;
	public int Difficulty;
	public String TakeTime;
	public int Duration;
	public List<CookMaterialsDto> Materials;
	public List<CookEventDto> Events;
	public boolean IsCollection;
	public boolean IsVote;
	public boolean IsCookbook;
	public int PageView;
	public int Collection;
	public int Vote;
	public String Dateline;
	public String ImgAccessKey;
	public String VideoAccessKey;
	public int VideoLevel;
	public int ReplyCount;
	public int Share;
	public List<String> Taste;
}
