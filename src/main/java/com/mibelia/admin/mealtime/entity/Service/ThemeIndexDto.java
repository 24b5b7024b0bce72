/*
 * A titled group of ThemeInfoDto entries, shaped like RecommendDto without its Tag.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class ThemeIndexDto {
    public String Title;
    public List<ThemeInfoDto> Data;
}
