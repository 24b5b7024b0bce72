/*
 * One recommended item: id, image key, title and subject line.
 */
package com.mibelia.admin.mealtime.entity.Service;

/**
 * App推荐 CreationTime 没有
 */

public class RecommendCookInfoDto {
    public int Id;
    public String ImgAccessKey;
    public String Title;
    public String Subject;
}
