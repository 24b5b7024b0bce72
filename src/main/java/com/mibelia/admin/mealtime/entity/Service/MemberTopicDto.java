/*
 * Topic reference with an int id and type, and title and tribe title strings.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberTopicDto {

	public int TopicId;
	public int TopicType;
	public String Title;
	public String TribeTitle;

}
