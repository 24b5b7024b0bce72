/*
 * Requests a cook's details asynchronously and stores its video access key in a shared static
 * field. Because enqueue returns at once, vedioKey returns whatever the field holds at call time,
 * which is empty at first, and not the key for the id just passed.
 */
package com.mibelia.admin.mealtime.tool;

import com.mibelia.admin.mealtime.entity.Service.CookDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public  class CookIdService {

  /**
   * Each completed response overwrites this field, so when requests overlap, the last one to
   * finish decides the key.
   */
  public static String key = "";

    public static String vedioKey(int id) {
        Call<ModelResult<CookDetailsDto>> call = HttpService.Instances().create(CookService.class).details(id);
        call.enqueue(new Callback<ModelResult<CookDetailsDto>>() {
            @Override
            public void onResponse(Response<ModelResult<CookDetailsDto>> response, Retrofit retrofit) {
                ModelResult<CookDetailsDto> dto = response.body();
                if (dto != null) {
                    // Written from the callback, so other readers see the new key only after the
                    // response arrives; a failure or empty body clears it.
                    key = dto.Model.VideoAccessKey;
                } else {
                    key = "";
                }
            }
            @Override
            public void onFailure(Throwable t) {
                key = "";
            }
        });
    return key;
    }
}
