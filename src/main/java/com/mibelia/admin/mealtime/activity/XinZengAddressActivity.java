/*
 * Picks a district through chained wheels and then either posts a new delivery address or saves a
 * hometown. Each wheel's list is fetched from the server for the item selected one level up.
 * Finished loads and wheel changes both go through onSelected, which cascades downward: it loads
 * the next level, or at the last level fetches a postcode. levels holds one list per wheel and
 * must match the adapter on that wheel, because selected reads the wheel's index against that
 * list. A response that arrives after its parent selection has changed is dropped.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.DistrictDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberAddressDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.PostResult;
import com.mibelia.admin.mealtime.kankan.wheel.widget.OnWheelChangedListener;
import com.mibelia.admin.mealtime.kankan.wheel.widget.WheelView;
import com.mibelia.admin.mealtime.kankan.wheel.widget.adapters.WheelViewAdapter;
import com.mibelia.admin.mealtime.services.common.CommonService;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.IsMobile;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

// 新增收货地址（省/市/区）；以 startActivityForResult 启动时选择家乡（省/市），extra "home" 返回
public class XinZengAddressActivity extends AppCompatActivity implements View.OnClickListener, OnWheelChangedListener {
    /**
     * Both service proxies are created in onCreate before any load is started.
     */
    private CommonService commonService;
    private MemberService memberService;
    private WheelView[] wheels;
    /**
     * levels.get(i) is the list shown on wheels[i]. show replaces an entry as a whole and never
     * edits it in place.
     */
    private List<List<DistrictDto>> levels = new ArrayList<List<DistrictDto>>();
    /**
     * Number of wheels in use: 3 for province, city and area, or 2 in hometown mode. Every loop
     * and cascade stops at depth, so the hidden third wheel is never read.
     */
    private int depth = 3;
    private boolean hometown;
    private EditText xinzeng_name;
    private EditText xinzeng_phone;
    private EditText xinzeng_zipcode;
    private EditText xinzeng_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_zeng_address);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);

        commonService = HttpService.Instances().create(CommonService.class);
        memberService = HttpService.Instances().create(MemberService.class);
        xinzeng_name = (EditText) findViewById(R.id.xinzeng_name);
        xinzeng_phone = (EditText) findViewById(R.id.xinzeng_phone);
        xinzeng_zipcode = (EditText) findViewById(R.id.xinzeng_zipcode);
        xinzeng_details = (EditText) findViewById(R.id.xinzeng_details);
        findViewById(R.id.xinzeng_back).setOnClickListener(this);
        findViewById(R.id.xinzeng_save).setOnClickListener(this);
        wheels = new WheelView[]{(WheelView) findViewById(R.id.xinzeng_province),
                (WheelView) findViewById(R.id.xinzeng_city), (WheelView) findViewById(R.id.xinzeng_area)};
        // One empty list per wheel lets show set any level, and lets selected return null before
        // data arrives.
        for (WheelView wheel : wheels) {
            levels.add(new ArrayList<DistrictDto>());
            wheel.addChangingListener(this);
        }
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, which switches it into hometown mode.
        hometown = getCallingActivity() != null;
        if (hometown) {
            depth = 2;
            ((TextView) findViewById(R.id.xinzeng_title)).setText("选择家乡");
            findViewById(R.id.xinzeng_fields).setVisibility(View.GONE);
            wheels[2].setVisibility(View.GONE);
        }
        // Starts the cascade by loading level 1 into wheel 0. The parentId of 0 is never checked,
        // because the staleness test applies only when level > 0.
        load(0, commonService.getLevel(1), 0);
    }

    private void load(final int level, Call<ListResult<DistrictDto>> call, final int parentId) {
        call.enqueue(new Callback<ListResult<DistrictDto>>() {
            @Override
            public void onResponse(Response<ListResult<DistrictDto>> response, Retrofit retrofit) {
                ListResult<DistrictDto> body = response.body();
                // Drops stale results. For example, the user picks a province with Id 5 and its
                // cities are requested, then the user switches to Id 9. When the cities of 5
                // arrive, selected(0).Id is 9, so they are discarded and the cities of 9 are shown
                // instead.
                if (body == null || body.Data == null
                        || (level > 0 && (selected(level - 1) == null || selected(level - 1).Id != parentId))) {
                    return;
                }
                show(level, body.Data);
            }

            @Override
            public void onFailure(Throwable t) {
                if (level > 0 && (selected(level - 1) == null || selected(level - 1).Id != parentId)) {
                    return;
                }
                // A failed load shows an empty list, which clears this level and, through
                // onSelected, every level below it.
                show(level, new ArrayList<DistrictDto>());
                Toast.makeText(XinZengAddressActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void show(int level, List<DistrictDto> list) {
        // levels is updated before the adapter so that onSelected, through selected, reads the new
        // list.
        levels.set(level, list);
        wheels[level].setViewAdapter(new DistrictAdapter(list));
        // Re-evaluates this level's current item so that the wheels below follow the new data.
        onSelected(level);
    }

    /**
     * Returns the district under the wheel's current index, or null when that index is not inside
     * the list, for example when the list is empty or is shorter than the one shown before.
     */
    private DistrictDto selected(int level) {
        List<DistrictDto> list = levels.get(level);
        int index = wheels[level].getCurrentItem();
        return index < list.size() ? list.get(index) : null;
    }

    private void onSelected(final int level) {
        final DistrictDto district = selected(level);
        // Above the last level, a missing selection empties the next wheel, which cascades further
        // down; otherwise the children of the selected district are requested.
        if (level + 1 < depth) {
            if (district == null) {
                show(level + 1, new ArrayList<DistrictDto>());
            } else {
                load(level + 1, commonService.getDistrict(district.Id), district.Id);
            }
        } else if (!hometown && district != null) {
            commonService.getPostCode(district.Id).enqueue(new Callback<ModelResult<String>>() {
                @Override
                public void onResponse(Response<ModelResult<String>> response, Retrofit retrofit) {
                    // The identity check fills the zip code only if the wheel still shows the same
                    // district object that was requested.
                    if (response.body() != null && response.body().Model != null && selected(level) == district) {
                        xinzeng_zipcode.setText(response.body().Model);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only wheels within depth react, so the area wheel is ignored in hometown mode.
        for (int i = 0; i < depth; i++) {
            if (wheels[i] == wheel) {
                onSelected(i);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xinzeng_back:
                finish();
                break;
            case R.id.xinzeng_save:
                if (hometown) {
                    saveHometown();
                } else {
                    saveAddress();
                }
                break;
        }
    }

    /**
     * A city selection is required. The result string joins province and city with a space, for
     * example "A B", and is returned under "home" only after the server confirms.
     */
    private void saveHometown() {
        DistrictDto city = selected(1);
        if (city == null) {
            Toast.makeText(this, "请选择家乡", Toast.LENGTH_SHORT).show();
            return;
        }
        final String home = selected(0).Name + " " + city.Name;
        memberService.hometown(city.Id).enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                // A State of 0 is the only response treated as success.
                if (response.body() != null && response.body().State == 0) {
                    setResult(RESULT_OK, new Intent().putExtra("home", home));
                    finish();
                } else {
                    Toast.makeText(XinZengAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(XinZengAddressActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveAddress() {
        String phone = xinzeng_phone.getText().toString().trim();
        // The phone number is checked first, so an invalid number is reported before any
        // missing-field message.
        if (!IsMobile.isMobileNO(phone)) {
            Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
            return;
        }
        MemberAddressDto dto = new MemberAddressDto();
        dto.Recipients = xinzeng_name.getText().toString().trim();
        dto.PhoneNumber = phone;
        dto.ZipCode = xinzeng_zipcode.getText().toString().trim();
        dto.Details = xinzeng_details.getText().toString().trim();
        // Every text field and the last active wheel must have a value. Because the wheels
        // cascade, a selection at depth - 1 means the loop below finds selections at every level
        // above it.
        if (TextUtils.isEmpty(dto.Recipients) || TextUtils.isEmpty(dto.ZipCode) || TextUtils.isEmpty(dto.Details)
                || selected(depth - 1) == null) {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // Holds one entry per level from the top down, for example province, city and area, or
        // only two entries in hometown depth.
        dto.List = new ArrayList<DefaultDto>();
        for (int i = 0; i < depth; i++) {
            DefaultDto defaultDto = new DefaultDto();
            defaultDto.Id = selected(i).Id;
            defaultDto.Name = selected(i).Name;
            dto.List.add(defaultDto);
        }
        memberService.postAddress(dto).enqueue(new Callback<PostResult>() {
            @Override
            public void onResponse(Response<PostResult> response, Retrofit retrofit) {
                if (response.body() != null && response.body().State == 0) {
                    Toast.makeText(XinZengAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(XinZengAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(XinZengAddressActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each adapter wraps one fixed list. show installs a new adapter instead of changing the data,
     * which is why no change notification is sent.
     */
    private static class DistrictAdapter implements WheelViewAdapter {
        private final List<DistrictDto> list;
        private final DataSetObservable observable = new DataSetObservable();

        DistrictAdapter(List<DistrictDto> list) {
            this.list = list;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView = (TextView) getEmptyItem(convertView, parent);
            textView.setText(list.get(index).Name);
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            // convertView is ignored, so a new TextView is built for every item. Its 8dp vertical
            // padding is converted to pixels for the device density.
            TextView textView = new TextView(parent.getContext());
            int padding = DensityUtil.dip2px(parent.getContext(), 8);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(0xff323232);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // Same window flag toggle as the other screens: it applies from API 19 up, and the
        // complement mask clears only this flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
