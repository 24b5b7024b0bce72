/*
 * Lists the member's delivery addresses from MemberService.getAddress and lets the user open
 * XinZengAddressActivity to add one. Each response is copied into ShouHuo objects appended to
 * shouHuoList. A message with what 10 then goes to the handler, which builds a new
 * ShouHuoAddressAdapter over that list and attaches it. onRestart calls clear on any existing
 * adapter and fetches again, so coming back to this screen reloads the addresses. The adapter also
 * receives the handler; a message with what 99 and arg1 0 shows the empty-state layout.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.ShouHuoAddressAdapter;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.MemberAddressDto;
import com.mibelia.admin.mealtime.entity.ShouHuo;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.IsNetWork;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ShouHuoActivity extends AppCompatActivity implements OnClickListener,OnItemClickListener{
	private LinearLayout shouhuoaddress_back;
	private LinearLayout shouhuomoren_layout;
	private LinearLayout shouhuo_new_address;
	private ListView shouhuo_listView;
	private ShouHuoAddressAdapter shouHuoAddressAdapter;
	/**
	 * Shared between the network callback, which appends to it, and every adapter the handler
	 * creates over it.
	 */
	private List<ShouHuo> shouHuoList;
	private Retrofit instances;
	private MemberService memberService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_huo);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		instances = HttpService.Instances();
		memberService = instances.create(MemberService.class);
		shouHuoList = new ArrayList<ShouHuo>();
		initView();
		shouhuoaddress_back.setOnClickListener(this);
		shouhuo_new_address.setOnClickListener(this);
		initAdress();
		shouhuo_listView.setOnItemClickListener(this);
		shouhuo_listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The adapter is only created once the first response reaches the handler, so it is still
		// null here if that response never came or failed.
		if (shouHuoAddressAdapter != null) {
			shouHuoAddressAdapter.clear();
		}
		initAdress();
	}
	
	/**
	 * 描述：初始化收货地址
	 */
	private void initAdress() {
		Call<ListResult<MemberAddressDto>> getaddress = memberService.getAddress();
		getaddress.enqueue(new Callback<ListResult<MemberAddressDto>>() {
			@Override
			public void onResponse(Response<ListResult<MemberAddressDto>> response,
					Retrofit retrofit1) {
				ListResult<MemberAddressDto> body = response.body();
				// A null body leaves the screen unchanged and shows no message.
				if (body == null) {
					return;
				}
				List<MemberAddressDto> data = body.Data;
				// The empty-state layout is shown when the server returns no addresses and hidden
				// otherwise.
				if(data.size() == 0){
					shouhuomoren_layout.setVisibility(View.VISIBLE);
				}else{
					shouhuomoren_layout.setVisibility(View.GONE);
				}
				// Each DTO is copied field by field into a ShouHuo, including its List of
				// DefaultDto, and appended after any entries already in shouHuoList.
				for (int i = 0; i < data.size(); i++) {
					int id = data.get(i).Id;
					String details = data.get(i).Details;
					String zipCode = data.get(i).ZipCode;
					String phoneNumber = data.get(i).PhoneNumber;
					String recipients = data.get(i).Recipients;
					boolean isDefault = data.get(i).IsDefault;
					List<DefaultDto> list = data.get(i).List;
					ShouHuo shouHuo = new ShouHuo(id, details, zipCode, phoneNumber, recipients, isDefault,list);
					shouHuoList.add(shouHuo);
				}
				// Adapter creation happens in the handler. The no-argument Handler is bound to the
				// looper of the thread that constructed the activity.
				Message message = handler.obtainMessage();
				message.what = 10;
				message.sendToTarget();
			}
			@Override
			public void onFailure(Throwable t) {
				Toast.makeText(ShouHuoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// When the list is empty, the adapter is built but not attached, so the ListView keeps
			// whatever adapter it already had.
			case 10:
				if(shouHuoList.size() == 0){
					shouhuomoren_layout.setVisibility(View.VISIBLE);
					shouHuoAddressAdapter = new ShouHuoAddressAdapter(ShouHuoActivity.this,shouHuoList,handler);
				}else{
					shouHuoAddressAdapter = new ShouHuoAddressAdapter(ShouHuoActivity.this,shouHuoList,handler);
					shouhuo_listView.setAdapter(shouHuoAddressAdapter);
				}
				break;
			// The adapter is given this handler at construction; a 99 message with arg1 0 shows
			// the empty-state layout, and any other arg1 changes nothing.
			case 99:
				int arg1 = msg.arg1;
				if(arg1 == 0){
					shouhuomoren_layout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
	private void initView() {
		shouhuoaddress_back = (LinearLayout) findViewById(R.id.shouhuo_address_back);
		shouhuo_new_address = (LinearLayout) findViewById(R.id.shouhuo_newaddress);
		shouhuomoren_layout = (LinearLayout) findViewById(R.id.shouhuo_moren_layout);
		shouhuo_listView = (ListView) findViewById(R.id.shouhuodizhi_listView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouhuo_address_back:
			finish();
			break;
		case R.id.shouhuo_newaddress:
			// Connectivity is checked before opening the add-address screen; when offline, a toast
			// is shown instead.
			boolean isNetWork = IsNetWork.getIsNetWork(ShouHuoActivity.this);
			if(isNetWork){
				Intent intent = new Intent(ShouHuoActivity.this,XinZengAddressActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(ShouHuoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	@TargetApi(19)
    public void setTranslucentStatus(boolean on) {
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
