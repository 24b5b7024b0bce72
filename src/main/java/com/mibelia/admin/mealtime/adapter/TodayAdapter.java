/*
 * Lists recipes with an image, title, summary, view count, vote count and a like button. Whether
 * each recipe is liked is kept in the votes list, a second list read at the same position, so
 * votes must be at least as long as list. A tap on the like area first checks the login flag. If
 * the recipe is not yet liked, the row's text and icon change at once, the flag in votes is set,
 * and a postLike request is queued whose response is ignored. The recipe's own VoteCount is never
 * changed; only the shown text and the votes entry change.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Vote;
import com.mibelia.admin.mealtime.services.cook.CookService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 今日索引
 */
public class TodayAdapter extends BaseAdapter {
    private List<CookNormalDto> list;
    /**
     * This is indexed by the same position as list, and its entries are changed in place by
     * setFlag when a like is made.
     */
    private List<Vote> votes;
    private Context context;

    public TodayAdapter(List<CookNormalDto> list, List<Vote> votes, Context context) {
        this.list = list;
        this.votes = votes;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only list is checked for null; votes is read without a check on every bind.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.rearch_result_listview_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.research_result_listview_item_image = (ImageView) convertView.findViewById(R.id.research_result_listview_item_image);
            viewHolder.research_result_listview_item_name = (TextView) convertView.findViewById(R.id.research_result_listview_item_name);//名字
            viewHolder.research_result_listview_item_subject = (TextView) convertView.findViewById(R.id.research_result_listview_item_subject);//摘要
            viewHolder.research_result_listview_item_pageView = (TextView) convertView.findViewById(R.id.research_result_listview_item_pageView);//浏览量
            viewHolder.research_result_listview_item_vote = (TextView) convertView.findViewById(R.id.research_result_listview_item_vote);//点赞量
            viewHolder.zan_linear = (LinearLayout) convertView.findViewById(R.id.zan_linear);
            viewHolder.zan_linead_image = (ImageView) convertView.findViewById(R.id.zan_linead_image);
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        //=====================设置nageView的宽度和高度=========
        int dip2px = DensityUtil.dip2px(context, 90);
        // Image height is 90dp in pixels minus 20 pixels, and width is that height times 16/9. At
        // density 3: 270-20 = 250 high and 250*16/9 = 444 wide.
        ScreenSizeManager.getInstance().getScreenHW(context);
        ViewGroup.LayoutParams layoutParams = viewHolder.research_result_listview_item_image.getLayoutParams();
        layoutParams.height = dip2px - 20;
        layoutParams.width = (dip2px - 20) * 16 / 9;
        viewHolder.research_result_listview_item_image.setLayoutParams(layoutParams);
        //==================================================
        //--------------------------赋值---------------------------------
        BitmapHelper.getUtils().display(viewHolder.research_result_listview_item_image,
                GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5, 320, 180));
        // The image is requested at 320x180 (16:9), matching the ratio the view is sized to.
        viewHolder.research_result_listview_item_name.setText(list.get(position).Title);//名字
        viewHolder.research_result_listview_item_subject.setText(list.get(position).Subject);//摘要
        viewHolder.research_result_listview_item_pageView.setText(list.get(position).ViewCount + "");//浏览量
        // The shown count comes from the recipe's VoteCount, which the like handler does not
        // update. After a rebind the text shows that value again, while the icon follows the flag
        // in votes.
        viewHolder.research_result_listview_item_vote.setText(list.get(position).VoteCount + "");//点赞量
        // The icon is set on every bind from the votes entry, so recycled rows never keep an
        // earlier row's icon.
        if (votes.get(position).isFlag()) {
            viewHolder.zan_linead_image.setImageResource(R.mipmap.btn_zan_h);
        } else {
            viewHolder.zan_linead_image.setImageResource(R.mipmap.btn_zan_result_n);
        }
        //点赞事件
        viewHolder.zan_linear.setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind and captures the final position and holder,
            // so it acts on the row as it is now bound.
            @Override
            public void onClick(View v) {
                // The login flag is read at tap time; a logged-out tap opens the login screen and
                // changes nothing.
                boolean islogin = SharedPreferencesUtil.getBoolean(context, "artoken", "islogin");

                if (islogin) {//已经登录
                    if (votes.get(position).isFlag()) {
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                    } else {
                        //点赞
                        viewHolder.research_result_listview_item_vote.setText(Integer.valueOf(viewHolder.research_result_listview_item_vote.getText().toString().trim()) + 1 + "");
                        // The text step before this parses the shown count and adds one, so "12"
                        // becomes "13". It relies on the text being the number set during binding.
                        viewHolder.zan_linead_image.setImageResource(R.mipmap.btn_zan_h);
                        // The flag is set before the request is sent, so a second tap shows the
                        // "liked" toast instead of sending again.
                        votes.get(position).setFlag(true);
                        // Both callbacks are empty, so the row stays liked whatever the server
                        // answers.
                        HttpService.Instances().create(CookService.class)
                                .postLike(list.get(position).Id)
                                .enqueue(new Callback<BaseResult>() {
                                    @Override
                                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                                    }

                                    @Override
                                    public void onFailure(Throwable t) {

                                    }
                                });
                    }
                } else {
                    //请登录
                    StartLogin.Login(context);
                }
            }
        });
        //----------------------------------------------------------------
        return convertView;
    }

    class ViewHolder {
        ImageView research_result_listview_item_image;//图片
        TextView research_result_listview_item_name;//名字
        TextView research_result_listview_item_subject;//摘要
        TextView research_result_listview_item_pageView;//浏览量
        TextView research_result_listview_item_vote;//点赞量
        LinearLayout zan_linear;
        ImageView zan_linead_image;
    }
}
