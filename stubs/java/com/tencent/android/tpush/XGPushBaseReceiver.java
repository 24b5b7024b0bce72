/*
 * Stand-in for Tencent XG push's receiver base. onReceive hands these intents to the subclass:
 *   com.tencent.android.tpush.action.PUSH_MESSAGE, extras "title", "content", "custom_content" -> onTextMessage
 *   com.tencent.android.tpush.action.FEEDBACK, the same extras and int "action_type"
 *     (0 clicked, 2 dismissed; default 0) -> onNotifactionClickedResult
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    private static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    private static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    /**
     * Only two actions reach the subclass, while the SDK's receiver also delivers register,
     * unregister, tag and shown-notification results, which this stub never calls.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String customContent = intent.getStringExtra("custom_content");
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            onNotifactionClickedResult(context, new XGPushClickedResult(title, content, customContent,
                    intent.getIntExtra("action_type", XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
