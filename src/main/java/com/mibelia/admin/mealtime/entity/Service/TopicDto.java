/*
 * Serializable topic payload with type, status, title, tribe, tags, content parts, ingredients,
 * time and image key.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class TopicDto implements Serializable {
    //Id
    public int Id;
    //是否正常帖子
    public int TopicType;
    //0.正常 1.审核中 2.草稿
    public int Status;

    public String Title;
    public DefaultDto Tribe;
    public List<String> Tags;

    /**
     * TopicContentPart implements Serializable, as Java serialization of this list requires.
     */
    public List<TopicContentPart> Contents;

    public List<IngredientDto> Ingredients;
    public String CreationTime;

    public String ImgAccessKey;
}
