/*
 * Book entry with an id, image key and title, and int post, page view and comment counts.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class MemberBooksDto {
	public int Id;
	public String ImgAccessKey;
	public String Title;
	public int Post;
	public int PageView;
	public int Comment;

}
