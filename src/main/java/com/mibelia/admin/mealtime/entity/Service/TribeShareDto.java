/*
 * Share result for a tribe: its identity and image, a shared flag, status and access level.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class TribeShareDto {
    public int Id;

    public String Name;

    public String ImgAccessKey;
    //分享是否被成功
    public boolean IsShared;
    /// <summary>
    /// 是否是普通小组
    /// </summary>
    public int Status;
    /// 公开状态(0:公开、1:私有)
    public int AccessLevel;
}
