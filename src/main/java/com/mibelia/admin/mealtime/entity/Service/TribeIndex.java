/*
 * Tribe index data: the tribe list plus one Rankings entry.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TribeIndex {
    public List<TribeViewsDto> Tribes;
    public Rankings Rankings;
}
