/*
 * Binds the comments of one topic as rows showing an avatar, a nickname, the text, a vote count
 * and a vote icon that reflects the comment's IsVoted flag. Tapping the icon reads a login flag
 * from SharedPreferences. A logged-out user is sent to the login screen, and an already-voted
 * comment only shows a toast. Otherwise a commentvote request is queued through HttpService, and
 * its callback updates the comment object and refreshes the list. All vote state lives in the
 * comment objects themselves, which are shared with whoever passed the list in.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.TopicCommentEveryDayDto;
import com.mibelia.admin.mealtime.services.Topic.TopicService;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 专题详情适配器
 */
public class SpecialDiscussDetailAdapter extends BaseAdapter {
    /**
     * The parent adapter passes the Comments list of a topic entry here, so the vote changes made
     * below are written into that entry's comment objects.
     */
    private List<TopicCommentEveryDayDto> list;
    private Context context;

    public SpecialDiscussDetailAdapter(List<TopicCommentEveryDayDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.specialdeiscssdetailadapter_item, parent, false);
        }
        CircleImageView specialldetail_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.specialldetail_head);//头像
        final TextView specialldetail_zan_number = (TextView) BaseViewHolder.get(convertView, R.id.specialldetail_zan_number);//赞数量
        TextView specialldetail_member_name = (TextView) BaseViewHolder.get(convertView, R.id.specialldetail_member_name);//用户名
        TextView specialldetail_content = (TextView) BaseViewHolder.get(convertView, R.id.specialldetail_content);//评论内容
        final ImageView specialldetail_zan = (ImageView) BaseViewHolder.get(convertView, R.id.specialldetail_zan);//赞

        // Member must not be null; it is read here for the avatar key and again for the nickname.
        BitmapHelper.getUtils().display(specialldetail_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey, 1, 60, 60));//赋值头像
        // The icon is chosen from IsVoted on every bind, so a recycled row never keeps the icon of
        // the comment it showed before.
        if (list.get(position).IsVoted) {
            specialldetail_zan.setImageResource(R.mipmap.btn_zan_h);
        } else {
            specialldetail_zan.setImageResource(R.mipmap.btn_zan_n);
        }
        // Appending "" turns the int into text; setText(int) would treat the number as a resource
        // id.
        specialldetail_zan_number.setText(list.get(position).VoteCount+"");//设置点赞数量
        specialldetail_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read when the icon is tapped, not when the row is bound, so
                // logging in meanwhile takes effect without a rebind.
                boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");

                if (islogin) {
                    // The request is sent only when IsVoted is false. Nothing changes on screen
                    // until the response arrives.
                    if (list.get(position).IsVoted) {//已点赞
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    } else {
                        //点赞
                        HttpService.Instances().create(TopicService.class).commentvote(list.get(position).Id).enqueue(new Callback<BaseResult>() {
                            // This runs on any response, since the status is not checked. The
                            // stored count goes up by one, so 12 becomes 13, and IsVoted keeps
                            // later clicks from voting again. onFailure changes nothing, so the
                            // user can tap to vote again.
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                list.get(position).IsVoted = true;
                                list.get(position).VoteCount = list.get(position).VoteCount + 1;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    }

                } else {//跳转登录界面
                    // Without a login, no request is sent and the vote state is left unchanged.
                    StartLogin.Login(context);
                }
            }
        });
        specialldetail_member_name.setText(list.get(position).Member.Nickname);//设置名字
        specialldetail_content.setText(list.get(position).Contents);//设置内容
        return convertView;


    }
}
