/*
 * Item with an int id and an image key that carries one nested CommentSummaryDto.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class HotCommentDto {
	public int Id;
	public String ImgAccessKey;
	public CommentSummaryDto Comment;

}
