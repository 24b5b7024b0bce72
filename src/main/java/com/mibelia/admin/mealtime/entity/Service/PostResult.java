/*
 * Result type that adds an integer Id to whatever BaseResult carries.
 */
package com.mibelia.admin.mealtime.entity.Service;

//周边返回后请求的接口
public class PostResult extends BaseResult {
    public int Id;
}
