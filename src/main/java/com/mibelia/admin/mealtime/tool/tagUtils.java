/*
 * Turns the presence of a tag in a post's tag list into the label of the matching action, and
 * edits tag lists. Each label method checks one exact tag string and returns either the undo label
 * or the set label. removeString and addString change the list passed in and also return a new
 * ArrayList copy of it.
 */
package com.mibelia.admin.mealtime.tool;

import java.util.ArrayList;
import java.util.List;

public class tagUtils
{
    public static String getGongGao(List<String> tagList)
    {
        String isGongGao="";
        // An exact match is required; a null list throws on contains.
        if(tagList.contains("公告"))
        {
            isGongGao="取消公告";
        }
        else
        {
            isGongGao="设为公告";
        }
        return isGongGao;
    }
    
    public static String getJinghua(List<String> tagList)
    {
        String isjinghua="";
        if(tagList.contains("精华"))
        {
            isjinghua="取消精华";
        }
        else
        {
            isjinghua="设为精华";
        }
        return isjinghua;
    }
    
    public static String getZhiDing(List<String> tagList)
    {
        String isZhiDing="";
        if(tagList.contains("置顶"))
        {
            isZhiDing="取消置顶";
        }
        else
        {
            isZhiDing="设为置顶";
        }
        return isZhiDing;
    }
    
    /**
     * Here the label reports state: a list holding the report tag yields the already-reported
     * label.
     */
    public static String getJuBao(List<String> tagList)
    {
        String isjuBao="";
        if(tagList.contains("举报"))
        {
            isjuBao="已举报";
        }
        else
        {
            isjuBao="举报";
        }
        return isjuBao;
    }
    
    public static List<String> removeString(List<String> tagList,String remString)
    {
        List<String> list=new ArrayList<String>();
        // Stepping i back after each removal re-checks the shifted element, so adjacent duplicates
        // all go; for ["a","b","b"] and "b", both "b" entries are removed and ["a"] is returned.
        for (int i = 0; i < tagList.size(); i++)
        {
            // remString must not be null, since equals is called on it; tagList must be
            // modifiable.
            if(remString.equals(tagList.get(i)))
            {
               tagList.remove(i);
               i--;
            }
        }
        list.addAll(tagList);
        return list;
        
    }
    
    public static List<String> addString(List<String> tagList,String remString)
    {
        List<String> list=new ArrayList<String>();
        // Appends even if the tag is already present, so repeated calls add duplicates.
        tagList.add(remString);
        list.addAll(tagList);
        return list;
    }
    

}
