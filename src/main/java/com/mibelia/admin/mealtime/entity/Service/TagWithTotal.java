/*
 * A tag's id and name with an integer Total beside it.
 */
package com.mibelia.admin.mealtime.entity.Service;

//帖子标签
public class TagWithTotal {
    public int Id;
    public String Name;
    public int Total;
}
