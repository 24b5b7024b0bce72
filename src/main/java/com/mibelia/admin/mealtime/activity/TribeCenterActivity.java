/*
 * Shows one tribe's home page: a header with the tribe's name, avatar, optional notice, up to
 * eight member avatars and a join or invite button, laid over a ViewPager of scrolling pages with
 * tabs. onCreate finds the views and then asks TribeService for the tribe details. Only once that
 * response arrives does it fill the header and build the pager and tabs, so adapter and body stay
 * null until then. Each page reports its scrolling back through the ScrollTabHolder callbacks. The
 * activity then slides the header up (by translation, or by re-layout on old platforms) and fades
 * the top bar from transparent to opaque. The stored details in body gate most click actions and
 * are updated in place by join results and EventBus events.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.adapter.HeadGridViewAdapter;
import com.mibelia.admin.mealtime.adapter.TribeSlidingPagerAdapter;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.entity.Service.ModelResult;
import com.mibelia.admin.mealtime.entity.Service.TribeDetailsDto;
import com.mibelia.admin.mealtime.entity.Service.TribeSettings;
import com.mibelia.admin.mealtime.fragment.ScrollTabHolder;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.BlurUtil;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.FirstEvent;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.PagerSlidingTabStrip;
import com.mibelia.admin.mealtime.tool.RoundAngleImageView;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.ShouyeGridView;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class TribeCenterActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
		ScrollTabHolder, View.OnClickListener {
	/**
	 * Bundle key under which the tribe's details model is passed to TribeManagerActivity.
	 */
	public final static String TRIBE_DETAIL = "tribedetail";
	public final static String ACTION = "com.mibelia.admin.mealtime.activity";
	private Retrofit instances;
	private TribeService tribeService;
	private int tribeId;
	/**
	 * Set by onPageSelected so that the next onScroll from the current page leaves the header
	 * where it is, unless headerScrollSize is non-zero; onScroll clears it again.
	 */
	private boolean reLocation = false;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * True below Honeycomb. In that case the header is moved with layout() and headerTop instead
	 * of ViewHelper.setTranslationY. Build.VERSION.SDK is a string, so it is parsed here.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;

	private RelativeLayout tribe_center_backgroud;
	private TextView backgroud;
	// 头部滚动的距离
	private int headerScrollSize = 0;
	// 最初的头部高度
	private int headerHeight;
	// 距离顶部的位移
	private int headerTop = 0;
	private LinearLayout header;
	private TribeSlidingPagerAdapter adapter;
	private RelativeLayout tribe_center_top;
	private LinearLayout tribe_center_back;
	private ImageView tribe_center_setting;
	private TextView tribe_center_name;
	private RoundAngleImageView tribe_center_image;
	private TextView join_quit_tribe;
	// 头部总的偏移量
	private int headerTranslationDis;
	// 公告栏
	private LinearLayout tribe_center_notice;
	private RelativeLayout tribe_detail;
	private TextView tribe_notice_detail;
	private RelativeLayout tribe_member_next;
	private TextView tribe_member_total;
	private ShouyeGridView tribe_center_members;
	/**
	 * Copy of body.Model.Status; 3 switches the button and its click to the invite action, and a
	 * join response can change it.
	 */
	private int status;
	private TextView tribe_notice_name;
	/**
	 * Null until the first details response with a body; click handlers and setMyBackground check
	 * it before use.
	 */
	private ModelResult<TribeDetailsDto> body;
	private int myheaderHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_center);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(
				this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.title_transparent);
		EventBus.getDefault().register(this);

		instances = HttpService.Instances();
		tribeService = instances.create(TribeService.class);
		tribeId = DataManager.getInstance(this).getTribeId();
		headmembers = new ArrayList<>();

		findViews();
		initData();
	}

	/**
	 * The same list instance is handed to HeadGridViewAdapter, so a grid position indexes straight
	 * into it in the item click listener.
	 */
	private List<MemberImgDto> headmembers;

	private void initData() {

		Call<ModelResult<TribeDetailsDto>> call = tribeService.tribedetail(tribeId);
		call.enqueue(new Callback<ModelResult<TribeDetailsDto>>() {
			@Override
			public void onResponse(Response<ModelResult<TribeDetailsDto>> response, Retrofit retrofit) {
				// Stored even when null, which keeps the click actions disabled.
				body = response.body();
				if (body != null) {
					TribeDetailsDto model = body.Model;
					// Whether a notice exists picks which header dimensions apply and whether the
					// notice strip is shown.
					if (body.Model.Notice != null) {
						DataManager.getInstance(TribeCenterActivity.this).setHaveNotice(true);
						// 设置高度
						getHeaderHeight();

						tribe_center_notice.setVisibility(View.VISIBLE);
						tribe_notice_name.setText(model.Name + "入部公告");
						tribe_notice_detail.setText(model.Notice.Title);
					} else {
						tribe_center_notice.setVisibility(View.GONE);
						DataManager.getInstance(TribeCenterActivity.this).setHaveNotice(false);
						getHeaderHeightnoNotice();
					}

					// 设置背景图片
					setMyBackground(R.mipmap.bg);
					// The pager and tabs are built only after a successful response; before that,
					// page callbacks cannot reach onPageSelected's use of adapter.
					setupPager();
					setupTabs();
					tribe_center_name.setText(model.Name);
					tribe_center_name.setTextColor(Color.WHITE);



					BitmapHelper.getUtils().display(tribe_center_image, GetUpLoadType.getUrl(model.ImgAccessKey, 1, 100, 100));
					status = model.Status;
					// Status 3 means the user has already joined, so the button offers to invite
					// friends; every other value offers to join.
					if (model.Status == 3) {
						join_quit_tribe.setText(R.string.invite_tribe_friend);
					} else {
						join_quit_tribe.setText(R.string.join_tribe);
					}
					tribe_member_total.setText(model.MemberCount + "");
					// 获取头像列表
					List<MemberImgDto> members = model.Members;
					// Cleared first so the grid shows only this response's members.
					headmembers.clear();
					if (members.size() != 0) {
						// Keeps at most eight avatars: with 12 members only indexes 0–7 are
						// copied, and with 5 all five are. An empty list leaves the grid without a
						// new adapter.
						if (members.size() > 8) {
							for (int i = 0; i < 8; i++) {
								MemberImgDto memberImgDto = members.get(i);
								headmembers.add(memberImgDto);
							}
						} else {
							headmembers.addAll(members);
						}
						HeadGridViewAdapter headGridViewAdapter = new HeadGridViewAdapter(headmembers, TribeCenterActivity.this);
						tribe_center_members.setAdapter(headGridViewAdapter);
					}

				}
			}

			@Override
			public void onFailure(Throwable t) {
				// On failure only a toast appears; the header stays empty and the pager is never
				// set up.
				Toast.makeText(TribeCenterActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void findViews() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.show_tabs);
		tabs.setBackgroundColor(Color.rgb(255, 255, 255));
		viewPager = (ViewPager) findViewById(R.id.pager);
		header = (LinearLayout) findViewById(R.id.header);
		tribe_center_backgroud = (RelativeLayout) findViewById(R.id.tribe_center_backgroud);
		backgroud = (TextView) findViewById(R.id.backgroud);
		tribe_center_top = (RelativeLayout) findViewById(R.id.tribe_center_top);
		// The top bar starts fully transparent over the blurred header; onScroll raises its alpha
		// as the list scrolls.
		tribe_center_top.getBackground().setAlpha(0);
		tribe_center_back = (LinearLayout) findViewById(R.id.tribe_center_back);
		tribe_center_back.setOnClickListener(this);
		tribe_center_setting = (ImageView) findViewById(R.id.tribe_center_setting);
		// This is the icon for the transparent state; onScroll swaps it for the other icon once
		// the bar gets a background.
		tribe_center_setting.setImageResource(R.mipmap.nav_tribe_shezhi_n_2x);
		tribe_center_setting.setOnClickListener(this);
		tribe_center_name = (TextView) findViewById(R.id.tribe_center_name);
		tribe_center_image = (RoundAngleImageView) findViewById(R.id.tribe_center_image);
		tribe_center_image.setOnClickListener(this);
		join_quit_tribe = (TextView) findViewById(R.id.join_quit_tribe);
		join_quit_tribe.setOnClickListener(this);
		tribe_center_notice = (LinearLayout) findViewById(R.id.tribe_center_notice);
		tribe_notice_name = (TextView) findViewById(R.id.tribe_notice_name);
		tribe_detail = (RelativeLayout) findViewById(R.id.tribe_detail);
		tribe_detail.setOnClickListener(this);
		tribe_notice_detail = (TextView) findViewById(R.id.tribe_notice_detail);
		tribe_member_next = (RelativeLayout) findViewById(R.id.tribe_member_next);
		tribe_member_next.setOnClickListener(this);
		tribe_member_total = (TextView) findViewById(R.id.tribe_member_total);
		tribe_center_members = (ShouyeGridView) findViewById(R.id.tribe_center_members);
		tribe_center_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped member's Id in DataManager and then starts PersonActivity
				// without extras.
				DataManager.getInstance(TribeCenterActivity.this).setMemberId(headmembers.get(position).Id);
				Intent intent = new Intent(TribeCenterActivity.this,PersonActivity.class);
				startActivity(intent);

			}
		});

	}

	/**
	 * Used when a notice exists. The background view is set to the header height minus 44dp; for
	 * example, a 600px header at density 2 gives 600 − 88 = 512px. The offset dimension is negated
	 * to give the header's upward limit.
	 */
	private void getHeaderHeight() {
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height);
		ViewGroup.LayoutParams layoutParams = backgroud.getLayoutParams();
		layoutParams.height = headerHeight - DensityUtil.dip2px(this, 44);
		backgroud.setLayoutParams(layoutParams);
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_tribe_offset_dis);
	}
	/**
	 * Same as getHeaderHeight, but uses the shorter no-notice dimensions for both the height and
	 * the scroll limit.
	 */
	private void getHeaderHeightnoNotice() {
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_tribe_header_height_nonotice);
		ViewGroup.LayoutParams layoutParams = backgroud.getLayoutParams();
		layoutParams.height = headerHeight - DensityUtil.dip2px(this, 44);
		backgroud.setLayoutParams(layoutParams);
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_tribe_offset_dis_nonotice);
	}

	private void setupPager() {
		adapter = new TribeSlidingPagerAdapter(getSupportFragmentManager(), this,
				viewPager);
		// Registering this activity lets the adapter's pages call onScroll and onHeaderScroll
		// here.
		adapter.setTabHolderScrollingListener(this);
		// The offscreen limit equals the adapter's cache count, so all pages are kept alive and
		// their scroll holders remain available to onPageSelected.
		viewPager.setOffscreenPageLimit(adapter.getCacheCount());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

	}

	private void setupTabs() {
		tabs.setShouldExpand(true);

		tabs.setIndicatorColorResource(R.color.white);

		tabs.setUnderlineColorResource(R.color.color_229);

		tabs.setCheckedTextColorResource(R.color.color_purple_bd6aff);

		// The activity also forwards its own page callbacks to the tab strip in onPageScrolled,
		// onPageSelected and onPageScrollStateChanged.
		tabs.setViewPager(viewPager);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
	                           int positionOffsetPixels) {
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {

		tabs.onPageSelected(position);
		reLocation = true;

		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter
				.getScrollTabHolders();
		// valueAt takes an index, not a key, so this matches position only while holders are
		// stored for every page from 0 upward.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

		// Passes the visible header height to the new page. For example, a 400px header translated
		// by −150 gives 250, so the new list can scroll to line up with the header.
		if (NEED_RELAYOUT) {
			currentHolder.adjustScroll(header.getHeight() + headerTop);
		} else {
			currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
					.getTranslationY(header)));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}

	/**
	 * Left empty; the activity has no list of its own to align.
	 */
	@Override
	public void adjustScroll(int scrollHeight) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

		// Position 1 is the row just below the list's header placeholder. While it is first on
		// screen, the bar's alpha follows how far that row has scrolled out.
		if (firstVisibleItem == 1) {
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				int top = -firstView.getTop();
				myheaderHeight = firstView.getHeight();
				// Fade range is the row's height minus 100dp. With a 500px row at density 2 this
				// is 300px, and 150px scrolled gives ratio 0.5 and alpha 127. Offsets outside the
				// range leave the bar as it was.
				int scrollmyheadtop = myheaderHeight - DensityUtil.dip2px(this,100);
				if (top <= scrollmyheadtop && top >=0) {
					float ratio = (float) top / scrollmyheadtop;
					tribe_center_top.getBackground().setAlpha((int) (255 * ratio));
					tribe_center_name.setTextColor(Color.rgb(61,61,61));
					tribe_center_setting.setImageResource(R.mipmap.nav_tribe_shezhi_s_2x);
					tribe_center_top.invalidate();
				}

			}
		} else if (firstVisibleItem > 1) {
			tribe_center_top.getBackground().setAlpha(255);
			tribe_center_name.setTextColor(Color.rgb(61,61,61));
			tribe_center_setting.setImageResource(R.mipmap.nav_tribe_shezhi_s_2x);
		} else {
			// Back at the top of the list, the bar becomes transparent again, with white text and
			// the first icon.
			tribe_center_top.getBackground().setAlpha(0);
			tribe_center_name.setTextColor(Color.WHITE);
			tribe_center_setting.setImageResource(R.mipmap.nav_tribe_shezhi_n_2x);
		}
		// Only the page currently shown may move the shared header.
		if (viewPager.getCurrentItem() == pagePosition) {
			// The first scroll event after a page switch comes from that page being aligned by
			// adjustScroll. It is skipped, unless a header scroll value is set, so the header does
			// not jump.
			if (headerScrollSize != 0 || !reLocation) {
				reLocation = false;
				// Clamps the upward shift. If 500px has been scrolled and headerTranslationDis is
				// −300, the header stops at −300.
				int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
				if (NEED_RELAYOUT) {
					headerTop = scrollY;
					// Posting delays the re-layout until after the current layout pass.
					header.post(new Runnable() {

						@Override
						public void run() {
							Log.e("Main", "scorry1=" + headerTop);
							header.layout(0, headerTop, header.getWidth(),
									headerTop + header.getHeight());
						}
					});
				} else {
					ViewHelper.setTranslationY(header, scrollY);
				}
			} else {
				reLocation = false;
			}
		}

	}

	/**
	 * Estimates how many pixels the list has scrolled, using only the first visible child.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int headerHeight = 0;
		if (firstVisiblePosition == 0) {
			// Position 0 is the placeholder; its scrolled-out part is added to headerScrollSize.
			headerHeight = -top + headerScrollSize;
		} else if (firstVisiblePosition == 1) {
			headerHeight = -top;
		} else {
			// Treats items before position 2 as totalling the header height and later rows as
			// having the first child's height. For example, position 4 with top −20, rows of 100px
			// and a 600px header gives 20 + 200 + 600 = 820.
			headerHeight = -top + (firstVisiblePosition - 2) * c.getHeight()
					+ this.headerHeight;
		}

		return headerHeight;
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value,
	                           final int pagePosition) {
		// Stores the value and moves the header up by it, but only for the current page;
		// isRefreashing is not used.
		if (viewPager.getCurrentItem() == pagePosition) {
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				header.post(new Runnable() {

					@Override
					public void run() {
						Log.e("Main", "scorry=" + (-headerScrollSize));
						header.layout(0, -headerScrollSize,
								header.getWidth(), -headerScrollSize
										+ header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(header, -value);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Login state is read on every click, so logging in elsewhere takes effect without
		// restarting this screen.
		boolean login = SharedPreferencesUtil.getBoolean(this,"artoken","islogin");
		// Declared final so the settings callback can reuse it after the network call returns.
		final Intent intent = new Intent();
		switch (v.getId()) {

			case R.id.tribe_center_back:
				finish();
				break;
			case R.id.join_quit_tribe:
				// Does nothing until the details have loaded; after that, logged-out users are
				// sent to login.
				if (body != null) {
					if (login) {
						if (status == 3) {
							intent.setClass(this, HelpInviteActivity.class);
							startActivity(intent);
						} else {
							Call<BaseResult> join = tribeService.join(tribeId);
							join.enqueue(new Callback<BaseResult>() {
								@Override
								public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
									BaseResult baseBody = response.body();
									if (baseBody != null) {
										int state = baseBody.State;
										LogUtil.i("basebody>>>>>>>>>>>>>>>>>>" + baseBody.State);
										// status == 1 (审核中)；status == 3（已加入）
										// state = 0：成功；state = 10：已经在部落中；state = 11 需要审核；
										if (state == 0) {
											status = 3;
											// body.Model is updated as well, so that data passed
											// later to TribeManagerActivity reflects the new
											// status.
											body.Model.Status = 3;
											join_quit_tribe.setText(R.string.invite_tribe_friend);
										}
										if (state == 10) {
											status = 3;
											body.Model.Status = 3;
											join_quit_tribe.setText(R.string.invite_tribe_friend);
										}
										if (state == 11) {
											status = 1;
											body.Model.Status = 1;
											join_quit_tribe.setText(R.string.checking_now);
										}
									}

								}

								@Override
								public void onFailure(Throwable t) {
									Toast.makeText(TribeCenterActivity.this, "加入失败，请检查网络", Toast.LENGTH_SHORT).show();
								}
							});
						}
					} else {
						StartLogin.Login(this);
					}
				}
				break;
			case R.id.tribe_center_setting:
				if (login) {
					// Settings are fetched before choosing a screen: AccessLevel 3 opens
					// SetCommonTribeActivity and any other level opens SettingTribeActivity. A
					// failed request does nothing.
					Call<ModelResult<TribeSettings>> getsettings = tribeService.getsettings(tribeId);
					getsettings.enqueue(new Callback<ModelResult<TribeSettings>>() {
						@Override
						public void onResponse(Response<ModelResult<TribeSettings>> response, Retrofit retrofit) {
							ModelResult<TribeSettings> body = response.body();
							if (body != null) {
								if (body.Model.AccessLevel == 3) {
									intent.setClass(TribeCenterActivity.this, SetCommonTribeActivity.class);
									startActivity(intent);
								} else {
									intent.setClass(TribeCenterActivity.this, SettingTribeActivity.class);
									startActivity(intent);
								}
							}
						}

						@Override
						public void onFailure(Throwable t) {

						}
					});
				} else {
					StartLogin.Login(this);
				}
				break;
			case R.id.tribe_center_image:
				intent.setClass(this, TribeManagerActivity.class);
				if (login) {
					if (body != null) {
						Bundle bundle = new Bundle();
						// The model goes in whole, including any changes made by events and join
						// results.
						bundle.putSerializable(TRIBE_DETAIL, body.Model);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					StartLogin.Login(this);
				}
				break;

			case R.id.tribe_member_next:
				if (body != null) {
					if (login) {
						intent.setClass(this, TribeMemberActivity.class);
						startActivity(intent);
					} else {
						StartLogin.Login(this);
					}
				}
				break;

			case R.id.tribe_detail:
				if (body != null) {
					// The notice's Id is stored as the topic id that PostDetailActivity is opened
					// for.
					DataManager.getInstance(this).setTopicId(body.Model.Notice.Id);
					intent.setClass(this, PostDetailActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
		}
	}


	/**
	 * Decodes the drawable resource, blurs it with radius 25 and posts the result as the header
	 * background. Nothing happens while body is null.
	 */
	public void setMyBackground(int id) {

		if (body != null) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), id);
			Bitmap BlurBmp = BlurUtil.fastblur(this, bmp, 25);
			final Drawable newBitmapDrawable = new BitmapDrawable(BlurBmp);
			tribe_center_backgroud .post(new Runnable() {
				@Override
				public void run() {

					tribe_center_backgroud.setBackgroundDrawable(newBitmapDrawable);
				}
			});
		}
	}


	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so views can be touched
	 * here. Types 1 and 2 patch the avatar key and summary in body.Model in place.
	 */
	public void onEventMainThread(FirstEvent event) {
		int type = event.getType();
		if (type == 1) {
			String msg = event.getMsg();
			body.Model.ImgAccessKey = msg;
			BitmapHelper.getUtils().display(tribe_center_image, GetUpLoadType.getUrl(msg, 1, 100, 100));
		}
		if (type == 2) {
			String msg = event.getMsg();
			body.Model.Summary = msg;
		}
		if (type == 3) {
			// 刷新标签
			Call<ModelResult<TribeDetailsDto>> tribedetail = tribeService.tribedetail(tribeId);
			tribedetail.enqueue(new Callback<ModelResult<TribeDetailsDto>>() {
				@Override
				public void onResponse(Response<ModelResult<TribeDetailsDto>> response, Retrofit retrofit) {
					ModelResult<TribeDetailsDto> body2 = response.body();
					if (body2 != null) {
						body.Model.Tags = body2.Model.Tags;
					}
				}

				@Override
				public void onFailure(Throwable t) {

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate, so the bus no longer delivers events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * On API 19 and above, sets or clears the translucent-status window flag; on older versions it
	 * does nothing.
	 */
	@TargetApi(19)
	public void setTranslucentStatus (boolean on){
		if (Build.VERSION.SDK_INT >= 19) {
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
