/*
 * Serializable reply entry that names two CommentMember parties, From and To, with the text and a
 * string time.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class DiscussionDto implements Serializable {
	public CommentMember From;
	public CommentMember To;
	public String Contents;
	public String CreationTime;
}
