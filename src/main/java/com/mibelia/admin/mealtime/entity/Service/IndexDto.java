/*
 * Aggregate holder made of a list of banners, two single BannerDto entries, a theme block, a list
 * of scenes, a recommend block and a tribe block. Each part is a nested holder and stays null
 * until it is assigned.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class IndexDto {
	public List<BannerDto> Banners;
	public BannerDto TopicRank;
	public BannerDto CommentRank;
	public ThemeIndexDto Themes;
	public List<IndexSceneDto> Scenes;
	public RecommendDto Recommends;
	public IndexTribeDto HotTribes;


}
