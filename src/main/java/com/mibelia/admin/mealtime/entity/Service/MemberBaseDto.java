/*
 * Member basics: a string birthday, int weight and height, avatar key, nickname, a boolean gender
 * and DefaultDto tastes.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class MemberBaseDto {
	public String Birthday;
	public int Weight;
	public int Height;
	public String AvatarAccessKey;
	public String Nickname;
	public boolean Gender;
	public List<DefaultDto> Tastes;
}
