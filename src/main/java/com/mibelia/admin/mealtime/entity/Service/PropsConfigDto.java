/*
 * Configuration of a prop: name, float price, image key and disabled flag.
 */
package com.mibelia.admin.mealtime.entity.Service;

public class PropsConfigDto {
    public int Id;
    public String Name;
    public float IdealMoney;
    public String ImgAccessKey;
    public boolean IsDisabled;
}
