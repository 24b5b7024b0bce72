/*
 * Adds an access token and a refresh token to what BaseResult carries.
 */
package com.mibelia.admin.mealtime.entity.Service;

//用户登录
public class TokenResult extends BaseResult {
    public String AccessToken;
    public String RefreshToken;
}
