/*
 * Feeds a ListView of followers, one row per FollowerDto, showing the avatar, nickname, follower
 * count and a follow button whose look mirrors the row's IsFollowed flag. Tapping the button first
 * checks a stored login flag. Logged-out users are sent to StartLogin.Login, and logged-in users
 * on an unfollowed row trigger an asynchronous MemberService.follow call. When that call returns a
 * body, the row's IsFollowed is set so later binds draw the followed style. The button itself is
 * restyled only if it still shows the same position.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.FollowerDto;
import com.mibelia.admin.mealtime.services.member.MemberService;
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
 * 描述：粉丝，关注适配器  BaseAdapter
 */
public class FunsAdapter extends BaseAdapter {
    private List<FollowerDto> list;
    private Context context ;
    /**
     * Keeps the caller's list reference; getCount treats a null list as empty, while getItem and
     * getView index it directly.
     */
    public FunsAdapter(List<FollowerDto> list,Context context ){
        this.list = list;
        this.context = context ;
    }
    @Override
    public int getCount() {
        return list==null? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int  position, View convertView, ViewGroup parent) {
        if(null == convertView ){
            convertView =LayoutInflater.from(context).inflate(R.layout.funsadapter_item,parent,false);
        }
        CircleImageView funsadapter_item_head = BaseViewHolder.get(convertView, R.id.funsadapter_item_head);
        final TextView funsadapter_item_add = BaseViewHolder.get(convertView, R.id.funsadapter_item_add);
        // Stamps the button with the position it now shows, because ListView recycles convertView
        // and the network callback compares this tag to tell whether the button still belongs to
        // its row.
        funsadapter_item_add.setTag(R.id.funsadapter_item_add, position);
        TextView funsadapter_item_name =BaseViewHolder.get(convertView, R.id.funsadapter_item_name);
        TextView funsadapter_item_funsnumber = BaseViewHolder.get(convertView, R.id.funsadapter_item_funsnumber);
        // The avatar URL comes from GetUpLoadType.getUrl with the member's ImgAccessKey and the
        // fixed arguments 1, 60, 60, so Member must be non-null for every entry.
        BitmapHelper.getUtils().display(funsadapter_item_head, GetUpLoadType.getUrl(list.get(position).Member.ImgAccessKey,1,60,60));
          funsadapter_item_name.setText(list.get(position).Member.Nickname);
        funsadapter_item_funsnumber.setText("粉丝："+list.get(position).FollowerCount);

            // Both branches set background, text and colour, so a recycled view never keeps the
            // previous row's style.
            if(list.get(position).IsFollowed){
              //点击之后文字变成灰色 背景图片是灰色
                funsadapter_item_add.setBackgroundResource(R.drawable.quxiao_guanzhu);
                funsadapter_item_add.setText(" 已关注 ");
                funsadapter_item_add.setTextColor(Color.rgb(101,101,101));
            }else {
                funsadapter_item_add.setBackgroundResource(R.drawable.add_tribe);
                funsadapter_item_add.setText(" 十 关注 ");
                funsadapter_item_add.setTextColor(Color.rgb(189,147,93));
            }

        // A new listener is attached on every bind, and it captures this bind's position and
        // button, not whatever the view shows later.
        funsadapter_item_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
       /*     已关注 无法点击*/
              boolean islogin= SharedPreferencesUtil.getBoolean(context, "artoken","islogin");
                if(islogin){
                    // Rows already followed do nothing on click; there is no unfollow path here.
                    if(!list.get(position).IsFollowed){

                        HttpService.Instances().create(MemberService.class).follow(list.get(position).Member.Id).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult baseResult=response.body();
                                if(baseResult!=null){
                                    // Example: the request was sent from row 3 and the view was
                                    // then recycled for row 10, so the tag is now 10 and the
                                    // button is left alone, while row 3's data is still updated
                                    // below.
                                    if(Integer.valueOf(position).equals(funsadapter_item_add.getTag(R.id.funsadapter_item_add))){
                                    funsadapter_item_add.setBackgroundResource(R.drawable.quxiao_guanzhu);
                                    funsadapter_item_add.setText(" 已关注 ");
                                    funsadapter_item_add.setTextColor(Color.rgb(101,101,101));
                                    }
                                    // Updating the model even when the button was recycled makes
                                    // the next getView for this position draw the followed style.
                                    list.get(position).IsFollowed =true;
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });



                    }
                }else{
                    // When not logged in, control goes to the login flow instead of sending the
                    // request.
                    StartLogin.Login(context);
                }





            }
        });

        return convertView;
    }


}
