/*
 * Serializable tribe detail: id, name, summary, image, member count, status, tags, a notice topic
 * and member images.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;
import java.util.List;

public class TribeDetailsDto implements Serializable {
    //小组Id
    public int Id;

    public String Name;

    public String Summary;

    public String ImgAccessKey;

    public int MemberCount;

    //0.正常 1.审核中 2.草稿
    public int Status;

    public List<String> Tags;
    /**
     * The notice reuses TopicViewDto, which is Serializable as well.
     */
    public TopicViewDto Notice;

    public List<MemberImgDto>
            Members;
}
