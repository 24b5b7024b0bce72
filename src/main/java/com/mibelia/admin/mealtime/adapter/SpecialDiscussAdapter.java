/*
 * Turns a list of topic entries into rows that each show a title, a nested list of the topic's
 * comments and two actions. The comments are bound by a fresh SpecialDiscussDetailAdapter. The
 * "view more" area stores the topic id in DataManager and then starts PostDetailActivity. The
 * share button opens a bottom dialog: ShareDialog builds it, initView wires its five platform
 * buttons and its cancel button, and each platform button calls shares with the row position.
 * shares checks that the client is installed and then sends a ShareAction built from the entry's
 * title, id and image key. The dialog is held in one field that each ShareDialog call replaces,
 * and cancel dismisses whichever dialog that field holds.
 */
package com.mibelia.admin.mealtime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.entity.Service.TopicEveryDayDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.DefaultValue;
import com.mibelia.admin.mealtime.tool.MyListView;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class SpecialDiscussAdapter extends BaseAdapter {
    /**
     * 专题说DT信息集合
     */
    private List<TopicEveryDayDto> list;
    /**
     * 上下文节点
     */
    private Context context;
    /**
     * 分享模板
     */
    private Dialog mould_adapter_sharedialog;
    /**
     * 节点
     */
    private AppCompatActivity activity;


    /**
     * The list is kept by reference, not copied. context is used for inflating rows, toasts and
     * the dialog; activity is used for the install check and for ShareAction.
     */
    public SpecialDiscussAdapter(List<TopicEveryDayDto> list, Context context, AppCompatActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be set before data has arrived.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds check here, so an index outside the list throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it yet; the ListView adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.specialdiscussadapter_item, parent, false);
        }
        // Views are looked up through BaseViewHolder on every call, for recycled rows as well as
        // new ones.
        TextView specialdiscuss_adapter_title = (TextView) BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_title);//标题
        MyListView specialdiscuss_adapter_listview = (MyListView) BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_listview);//listview
        RelativeLayout specialdiscuss_adapter_chakan = (RelativeLayout) BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_chakan);//查看更多按钮
        TextView specialdiscuss_adapter_share = (TextView) BaseViewHolder.get(convertView, R.id.specialdiscuss_adapter_share);//分享按钮

        specialdiscuss_adapter_title.setText(list.get(position).Title);
        // A new nested adapter is built on every bind, so a recycled row always shows the comments
        // of its current position and never those of the previous one.
        SpecialDiscussDetailAdapter specialDiscussDetailAdapter = new SpecialDiscussDetailAdapter(list.get(position).Comments, context);
        specialdiscuss_adapter_listview.setAdapter(specialDiscussDetailAdapter);
        // Listeners are set again on every bind and capture the final position, so a click on a
        // recycled row acts on the entry it now shows.
        specialdiscuss_adapter_chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//查看发现专题DT死类容详情
                // The intent carries no extras; the topic id reaches the next screen only through
                // DataManager, so it must be set before startActivity.
                DataManager.getInstance(context).setTopicId(list.get(position).Id);
                Intent intent = new Intent(context, PostDetailActivity.class);
                context.startActivity(intent);

            }
        });
        specialdiscuss_adapter_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is captured here and passed through initView to shares, which
                // reads title, id and image key from list at that index.
                ShareDialog(position);
            }
        });
        return convertView;
    }

    /**
     * 分享对话框
     */
    private void ShareDialog(final int pos) {

        // Each tap builds a new dialog and overwrites the field. Cancel then dismisses only the
        // most recent dialog.
        mould_adapter_sharedialog = new Dialog(context, R.style.DialogStyleBottom);
        Window window = mould_adapter_sharedialog.getWindow();
        window.setContentView(R.layout.mould_adapter_sharedialog);
        // The content view is set on the window first, so initView can find the buttons through
        // window.findViewById before the dialog is shown.
        initView(window, pos);
        mould_adapter_sharedialog.show();
        // Gravity and width are applied after show(), on the same window the content was set on.
        mould_adapter_sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        // getScreenHW is called with the context before getScreenWidth is read, the same order the
        // other adapters use.
        ScreenSizeManager.getInstance().getScreenHW(context);
        WindowManager.LayoutParams lp = mould_adapter_sharedialog.getWindow().getAttributes();
        // Setting the width to the full screen width makes the bottom dialog span edge to edge.
        lp.width = ScreenSizeManager.getInstance().getScreenWidth(); // 设置宽度
        mould_adapter_sharedialog.getWindow().setAttributes(lp);
    }

    /**
     * 初始化控件事件
     *
     * @param window window
     */
    private void initView(Window window, final int pos) {
        // 微信分享
        Button share_moudle_weixin = (Button) window.findViewById(R.id.share_moudle_weixin);
        // Every platform button follows the same pattern: it passes its SHARE_MEDIA constant and
        // the captured position to shares.
        share_moudle_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN, pos);
            }
        });
        // 微信朋友圈分享
        Button share_moudle_weixinquan = (Button) window.findViewById(R.id.share_moudle_weixinquan);
        share_moudle_weixinquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.WEIXIN_CIRCLE, pos);
            }
        });
        // QQ分享
        Button share_moudle_qq = (Button) window.findViewById(R.id.share_moudle_qq);
        share_moudle_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.QQ, pos);
            }
        });
        // QQ空间分享
        Button share_moudle_qq_zone = (Button) window.findViewById(R.id.share_moudle_qq_zone);
        share_moudle_qq_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.QZONE, pos);
            }
        });
        // 新浪微博分享
        Button share_moudle_sina = (Button) window.findViewById(R.id.share_moudle_sina);
        share_moudle_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shares(SHARE_MEDIA.SINA, pos);
            }
        });
        TextView share_moudle_cancle = (TextView) window.findViewById(R.id.share_moudle_cancle);
        share_moudle_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses the dialog held in the field. The share callbacks below never
                // dismiss it, so it stays open after a share until cancel is tapped.
                mould_adapter_sharedialog.dismiss();
            }
        });
    }

    /**
     * 分享
     *
     * @param platform 分享平台
     * @param pos      分享pos
     */
    private void shares(SHARE_MEDIA platform, final int pos) {
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        // Sina skips the install check. Any other platform whose client is missing only gets a
        // toast, for example QQ without its app installed, and nothing is shared.
        if (platform != SHARE_MEDIA.SINA && !umShareAPI.isInstall(activity, platform)) {
            Toast.makeText(context, "请先安装客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The target URL is DefaultValue.CODE_PATH followed by "topic/" and the entry id, so id 42
        // gives CODE_PATH + "topic/42". The image is built from the entry's ImgAccessKey.
        new ShareAction(activity).setPlatform(platform)
                .withText("快来加入我们吧,让做菜简单快乐起来")
                .withTitle(list.get(pos).Title)
                .withTargetUrl(DefaultValue.CODE_PATH + "topic/" + list.get(pos).Id)
                .withMedia(new UMImage(activity, list.get(pos).ImgAccessKey))
                .setListenerList(new UMShareListener() {
                    // The result, error and cancel callbacks are empty, so the outcome of a share
                    // changes nothing in this adapter.
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }
}
