/*
 * A list of TopicEveryDayDto entries paired with one Time string.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class SpecialEntity {
    public List<TopicEveryDayDto> Entity;
    public String Time;
}
