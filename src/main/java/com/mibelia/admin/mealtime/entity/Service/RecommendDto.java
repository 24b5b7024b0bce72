/*
 * A titled, tagged group of RecommendCookInfoDto entries.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class RecommendDto {
    public String Title;
    public String Tag;
    public List<RecommendCookInfoDto> Data;
}
