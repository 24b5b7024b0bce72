/*
 * Retrofit interface for payments: order posts an OrderModel body and gets back a ModelResult
 * holding a CommitResult, while config fetches a PaymentConfigDto with no parameters.
 */
package com.mibelia.admin.mealtime.services.payment;

import com.mibelia.admin.mealtime.entity.Service.CommitResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.OrderModel;
import com.mibelia.admin.mealtime.entity.Service.PaymentConfigDto;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

public interface PaymentService {

    @POST("/payment/order")
    Call<ModelResult<CommitResult>> order(@Body OrderModel model);

    @GET("/payment/config")
    Call<ModelResult<PaymentConfigDto>> config();

}
