/*
 * Comment holder with the same core fields as CommentBaseDto, plus an IsVoted flag, a list of
 * gallery entries, a list of discussion entries and an IsShow flag. Both lists are null until they
 * are assigned.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CommentListDto {
	public int Id;
	public int CookId;
	public CommentMember Member;
	public String Contents;
	public int ReadCount;
	public int VoteCount;
	public boolean IsVoted;
	public String CreationTime;
	public List<CommentGalleryDto> Gallerys;
	public List<DiscussionDto> Discussions;
    public boolean IsShow;


}
