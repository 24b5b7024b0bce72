/*
 * Tribe input with name, summary, image key and tags, and no id.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.util.List;

public class TribeDto {
    public String Name;
    public String Summary;
    public String ImgAccessKey;
    public List<String> Tags;
}
