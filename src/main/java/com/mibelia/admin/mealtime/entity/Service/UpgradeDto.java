/*
 * A version string, a URL and a description for an upgrade.
 */
package com.mibelia.admin.mealtime.entity.Service;

/**
 * App升级信息
 */
public class UpgradeDto {
    public String Version;
    public String Url;
    public String Description;
}
