/*
 * Declares Retrofit calls for vouchers: a paged list filtered by a state path segment, and a
 * status query that returns one VoucherStatus model.
 */
package com.mibelia.admin.mealtime.services.voucher;

import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.VoucherBaseDto;
import com.mibelia.admin.mealtime.entity.Service.VoucherStatus;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface VoucherService {
    /**
     * Paging travels as the query keys page.size and page.current, so size 10 and current 2 give
     * ?page.size=10&page.current=2.
     */
    @GET("/voucher/{state}")
    Call<ListResult<VoucherBaseDto>> myvoucher(
            @Path("state") int state,
            @Query("page.size") int size,
            @Query("page.current") int current);

    @GET("/voucher/status")
    Call<ModelResult<VoucherStatus>> status();
}
