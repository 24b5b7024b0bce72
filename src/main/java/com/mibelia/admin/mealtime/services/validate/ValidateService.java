/*
 * Declares a Retrofit POST that asks the server to validate by SMS, putting number and type into
 * the URL path.
 */
package com.mibelia.admin.mealtime.services.validate;

import com.mibelia.admin.mealtime.entity.Service.BaseResult;

import retrofit.Call;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ValidateService {
    @POST("/validate/sms/{number}/{type}")
    Call<BaseResult> code(
            @Path("number") String number,
            @Path("type") String type);

}
