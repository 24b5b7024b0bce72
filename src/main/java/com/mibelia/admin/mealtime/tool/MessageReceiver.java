/*
 * Handles callbacks from the push library's base receiver, and most of them only log. The real
 * work happens when the user taps a notification: the handler parses the notification's custom
 * content as JSON, reads its RedirectType and opens the matching screen from the application
 * context. For screens that need login, it opens LoginActivity instead when the stored islogin
 * flag is false. Ids for detail screens are not sent as Intent extras; they are written into the
 * DataManager singleton before the activity starts, so the launched screen and this receiver share
 * that state.
 */
package com.mibelia.admin.mealtime.tool;

import android.content.Context;
import android.content.Intent;

import com.mibelia.admin.mealtime.activity.AddTribeCheckActivity;
import com.mibelia.admin.mealtime.activity.DianBoActivity;
import com.mibelia.admin.mealtime.activity.IdealMoneyActivity;
import com.mibelia.admin.mealtime.activity.IntegralActivity;
import com.mibelia.admin.mealtime.activity.LoginActivity;
import com.mibelia.admin.mealtime.activity.MemberEmailActivity;
import com.mibelia.admin.mealtime.activity.MemberManagerActivity;
import com.mibelia.admin.mealtime.activity.MemberShangActivity;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.activity.TopinDiscussActivity;
import com.mibelia.admin.mealtime.activity.TribeCenterActivity;
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.activity.WebActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送接受广播
 * 
 */
public class MessageReceiver extends XGPushBaseReceiver {

	/**
	 * The registration outcome is ignored: neither errorCode nor registerResult is read or logged.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerResult) {

	}

	/**
	 * 反注册的回调
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		// Only logs the error code; no local state changes whether unregistering succeeds or
		// fails.
		LogUtil.i("xg>>>>>>>>>>1>>>>>>>." + errorCode);
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		LogUtil.i("xg>>>>>>>>>2>>>>>>>>>." + tagName);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

		LogUtil.i("xg>>>>>>>>>3>>>>>>>>>." + tagName);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage textMessage) {

		// Text messages are logged and otherwise dropped; unlike clicked notifications, they never
		// open a screen.
		LogUtil.i("xg>>>>>>>>4>>>>>>>>>>>." + textMessage.toString());
	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		// Nothing can be launched without a context, so a null context or a null result ends the
		// callback before any parsing.
		if (context == null || message == null) {
			return;
		}
		// 获取通知的动作 0：点击通知 2：删除通知
		if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 获取自定义key-value
			String customContentString = message.getCustomContent();
			// A JSONException anywhere inside, from malformed content or a missing or non-numeric
			// RedirectType, Url or ObjectId, stops the rest of the dispatch; the click is still
			// logged afterwards.
			try {
				JSONObject object = new JSONObject(customContentString);
				//获取数据来源类型
				int RedirectType = object.getInt("RedirectType");
				// Every branch shares one Intent, and since RedirectType holds a single value, at
				// most one branch sets its class and launches it. Each launch goes through the
				// application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
				// required or startActivity throws.
				Intent intent = new Intent();
				// Login state is read once, up front. Types 1, 2, 5, 6, 8, 10 and 11 check it and
				// open LoginActivity instead of their own screen when it is false; types 3, 4, 7,
				// 9, 12, 13 and 14 ignore it.
				boolean isLogin = SharedPreferencesUtil.getBoolean(context,
						"artoken", "islogin");
				//积分
				if (RedirectType == 1) {

					if (isLogin) {
						intent.setClass(context.getApplicationContext(),
								IntegralActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					} else {
						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}

				}
				//邮件
				if (RedirectType == 2) {
					if (isLogin) {
						intent.setClass(context.getApplicationContext(),
								MemberEmailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					}

				}
				//外链查看
				if (RedirectType == 3) {

					// Types 3 and 12 build the same WebActivity launch: a fixed title under
					// "title" and the payload's Url under "web".
					intent.setClass(context.getApplicationContext(),
							WebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("title", "查看链接");
					// If Url is absent, getString throws, so WebActivity is never started even
					// though the title extra was already added.
					String url = object.getString("Url");
					intent.putExtra("web", url);
					context.getApplicationContext().startActivity(intent);

				}
				//加入部落详情
				if (RedirectType == 4) {

					intent.setClass(context.getApplicationContext(),
							TribeCenterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// ObjectId is the tribe id. It is stored through DataManager rather than as an
					// Intent extra, and it is written before startActivity. For example, the
					// payload {"RedirectType":4,"ObjectId":17} stores 17 as the tribe id and then
					// opens TribeCenterActivity.
					int id = object.getInt("ObjectId");
					
					DataManager.getInstance(context).setTribeId(id);
					context.getApplicationContext().startActivity(intent);
				}
				//今日点播
				if (RedirectType == 5) {
					if (isLogin) {
						intent.setClass(context.getApplicationContext(),
								DianBoActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					}

				}
				//理财
				if (RedirectType == 6) {
					if (isLogin) {

						intent.setClass(context.getApplicationContext(),
								IdealMoneyActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					}

				}
				//热点详情
				if (RedirectType == 7) {
					intent.setClass(context.getApplicationContext(),
							TopinDiscussActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// The same singleton hand-off is used three times: type 7 stores ObjectId as
					// the reply id, type 9 as the topic id and type 13 as the cook id.
					int replayid = object.getInt("ObjectId");
					
					DataManager.getInstance(context).setReplayid(replayid);
					context.getApplicationContext().startActivity(intent);

				}
				//群成员管理
				if (RedirectType == 8) {
					if (isLogin) {
						
						intent.setClass(context.getApplicationContext(),
								MemberManagerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// For types 8 and 11, ObjectId is read only on the logged-in path, so a
						// guest's tap never fails on a missing ObjectId and leaves the stored
						// tribe id unchanged.
						int tribeid = object.getInt("ObjectId");
						DataManager.getInstance(
								context.getApplicationContext()).setTribeId(
								tribeid);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				//帖子详情
				if (RedirectType == 9) {
					intent.setClass(context.getApplicationContext(),
							PostDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					int topicid = object.getInt("ObjectId");
					
					DataManager.getInstance(context).setTopicId(topicid);
					context.getApplicationContext().startActivity(intent);
				}
				//打赏记录
				if (RedirectType == 10) {

					if (isLogin) {
						
						intent.setClass(context.getApplicationContext(),
								MemberShangActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				//加入部落审核
				if (RedirectType == 11) {
					if (isLogin) {
						intent.setClass(context.getApplicationContext(),
								AddTribeCheckActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						int tribeid = object.getInt("ObjectId");
						
						DataManager.getInstance(
								context.getApplicationContext()).setTribeId(
								tribeid);
						context.getApplicationContext().startActivity(intent);

					} else {

						intent.setClass(context.getApplicationContext(),
								LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.getApplicationContext().startActivity(intent);
					}
				}
				//活动页面
				if (RedirectType == 12) {
					intent.setClass(context.getApplicationContext(),
							WebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					String url = object.getString("Url");
					intent.putExtra("title", "查看链接");
					intent.putExtra("web", url);

					context.getApplicationContext().startActivity(intent);
				}
				//跳转到视频cookid
				if (RedirectType == 13) {
					intent.setClass(context.getApplicationContext(),
							VedioActivity.class);
					int id = object.getInt("ObjectId");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DataManager.getInstance(
							context.getApplicationContext()).setCookId(id);
					context.getApplicationContext().startActivity(intent);
				}
				//跳转到更新
				if (RedirectType == 14) {
					// Type 14 starts no activity itself; it passes the context and the argument
					// "2" to UpdateManager and asks it to check for an update.
					UpdateManager updateManager = new UpdateManager(context,"2");
					updateManager.checkUpdate();
					
				}
				
				
				
			} catch (JSONException e) {
				// Parse errors are only printed; no fallback screen is opened.
				e.printStackTrace();
			}

			// Runs for every click that passes the null check, including clicks whose RedirectType
			// matched no branch or whose parsing failed.
			LogUtil.i("MessageReceiver>>>>>>>>>>>>"
					+ "点击" + ">>"
					+ message.toString());

		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {

			// Dismissed notifications are only logged; any other action type matches neither
			// branch and is ignored.
			LogUtil.i("MessageReceiver>>>>>>>>>>>>"
					+ "删除" + ">>");

		}

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

		// The shown-notification callback only logs each field of the result; nothing is stored or
		// launched.
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getTitle());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getNotificationActionType());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getActivity());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getMsgId());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getContent());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.getCustomContent());
		LogUtil.i("MessageReceiver>>>>>>>>>>>>>>>>>>>>"
				+ notifiShowedRlt.toString());

	}

}
