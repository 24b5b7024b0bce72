package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MemberStatusDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 消息的界面
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener{
	
	//返回
	private LinearLayout message_fanhui;
	//标题
	private TextView top_linear_title;
	//赞赏的横向布局
	private RelativeLayout message_zan_re;
	//赞赏的消息数量
	private TextView message_zanshang_number;
	//私信横向布局
	private RelativeLayout message_sixin_re;
	//私信的数量
	private TextView message_sixin_number;
	//系统通知的横向布局
	private RelativeLayout message_xitong_re;
	//系统消息的数量
	private TextView message_xitong_number;
	private int donateCount;
	private float donateIdealMoney;
	private MemberService memberService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		//透明状态栏
		setTranslucentStatus(true);
		//状态栏着色
		SystemBarTintManager tintManager=new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		//system bar的着色资源
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		memberService = HttpService.Instances().create(MemberService.class);
		initView();
		initData();
	}

	/**
	 * Fetches the counts behind the three entry rows. A failed call leaves the badges as they
	 * were.
	 */
	private void initData() {
		memberService.status().enqueue(new Callback<ModelResult<MemberStatusDto>>() {
			
			@Override
			public void onResponse(Response<ModelResult<MemberStatusDto>> response,
					Retrofit retrofit) {
				ModelResult<MemberStatusDto> body = response.body();
				if (body!=null) {
					donateCount = body.Model.DonateCount;
					int zannum = body.Model.UnreadDonateCount;
					int sixinnum = body.Model.UnreadLetterCount;
					int xitongnum = body.Model.UnreadNotificationCount;
					donateIdealMoney = body.Model.DonateIdealMoney;
					donateCount = body.Model.DonateCount;
					// Each badge is shown only when its unread count is nonzero. GONE removes the
					// badge's space from the row instead of leaving a blank.
					if (zannum!=0) {
						message_zanshang_number.setVisibility(View.VISIBLE);
						message_zanshang_number.setText(zannum+"");
					}else{
						message_zanshang_number.setVisibility(View.GONE);
					}
					if (sixinnum!=0) {
						message_sixin_number.setVisibility(View.VISIBLE);
						message_sixin_number.setText(sixinnum+"");
					}else{
						message_sixin_number.setVisibility(View.GONE);
					}
					if (xitongnum!=0) {
						message_xitong_number.setVisibility(View.VISIBLE);
						message_xitong_number.setText(xitongnum+"");
					}else{
						message_xitong_number.setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				
			}
		});
	}

	private void initView() {
		message_fanhui=(LinearLayout) findViewById(R.id.top_linear_back);
		message_fanhui.setOnClickListener(this);
		top_linear_title=(TextView) findViewById(R.id.top_linear_title);
		top_linear_title.setText("消息");
		message_zan_re=(RelativeLayout) findViewById(R.id.message_zan_re);
		message_zan_re.setOnClickListener(this);
		message_zanshang_number=(TextView) findViewById(R.id.message_zanshang_number);
		message_sixin_re=(RelativeLayout) findViewById(R.id.message_sixin_re);
		message_sixin_re.setOnClickListener(this);
		message_sixin_number=(TextView) findViewById(R.id.message_sixin_number);
		message_xitong_re=(RelativeLayout) findViewById(R.id.message_xitong_re);
		message_xitong_re.setOnClickListener(this);
		message_xitong_number=(TextView) findViewById(R.id.message_xitong_number);
	}

	@Override
	public void onClick(View v) {
		// The login flag is read on every click, so a login finished on another screen is picked
		// up. The donations row opens without a login, while letters and notifications send the
		// user to log in instead.
		boolean islogin = SharedPreferencesUtil.getBoolean(this, "artoken", "islogin");
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.top_linear_back:
			finish();
			break;
		case R.id.message_zan_re://赞赏消息的布局
			intent.setClass(this, MemberShangActivity.class);
			startActivity(intent);
			break;
		case R.id.message_sixin_re://私信消息的布局
			if (islogin) {
				intent.setClass(this, MemberEmailActivity.class);
				startActivity(intent);
			}else{
				StartLogin.Login(MessageActivity.this);
			}
			break;
		case R.id.message_xitong_re://系统消息的布局
			if (islogin) {
				intent.setClass(this, SystemNotifactionActivity.class);
				startActivity(intent);
			}else{
				StartLogin.Login(MessageActivity.this);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Returning from a child screen fetches the counts again, so the badges reflect messages that
	 * were read there.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		//重新加载一次数据
		initData();
	}
	
	/**
	 * 设置4.4.2透明状态栏
	 * @param on
	 */
	@TargetApi(19)
	public void setTranslucentStatus(boolean on) {
	            // FLAG_TRANSLUCENT_STATUS exists only from API 19, so on older versions this
	            // method does nothing.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	                Window win = getWindow();
	                WindowManager.LayoutParams winParams = win.getAttributes();
	                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	                if (on) {
	                    // Only this bit changes, leaving the other window flags untouched.
	                    // setAttributes is what applies the change.
	                    winParams.flags |= bits;
	                } else {
	                    winParams.flags &= ~bits;
	                }
	                win.setAttributes(winParams);
	            }
	}
}
