/*
 * Holds the same member and follower count as CookerDto, plus an IsFollow flag and a list of
 * GalleryBaseDto images.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class CookerDetailsDto {
	public CommentMember Member;
	public int Followers;
	public boolean IsFollow;
	public List<GalleryBaseDto> Gallerys;
}
