/*
 * Lists tribes with an image, a name, member and topic counts, a summary and a per-row join
 * button. visiberJionButton is fixed at construction: 1 hides the button on every row, and any
 * other value shows it only for tribes not yet joined. A click checks the login flag saved in
 * SharedPreferences. Without login it opens the login screen through StartLogin. Otherwise it
 * sends a join request for the tribe's Id through the Retrofit TribeService. On a recognised
 * response the item's IsJoined is set. The button text is changed only if the row still shows that
 * position, which the holder tracks in boundPosition.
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
import com.mibelia.admin.mealtime.entity.Service.TribeViewsDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.tool.StartLogin;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class OtherTribeAdapter extends BaseAdapter {
    private List<TribeViewsDto> list;
    private Context context;
    /**
     * The display mode for the join button. It is read in every getView.
     */
    private int visiberJionButton;
    public OtherTribeAdapter(List<TribeViewsDto> list,Context context,int visiberJionButton){
        this.list=list;
        this.context=context;
        this.visiberJionButton=visiberJionButton;
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        // This is final because the click listener and the Retrofit callback below both use the
        // holder after getView returns.
        final ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.other_tribeadapter_item,null);
            viewHolder.other_tribeadapter_tribeiamge=(ImageView)convertView.findViewById(R.id.other_tribeadapter_tribeiamge);
            viewHolder.other_tribeadapter_tribename=(TextView) convertView.findViewById(R.id.other_tribeadapter_tribename);
            viewHolder.other_tribeadapter_membercount=(TextView) convertView.findViewById(R.id.other_tribeadapter_membercount);
            viewHolder.other_tribeadapter_jointribe=(TextView) convertView.findViewById(R.id.other_tribeadapter_jointribe);
            // Keeps the layout's original button label once, at inflation. Later "joined" or
            // "pending" text can then be replaced by it when the row is recycled for a tribe not
            // yet joined.
            viewHolder.joinText=viewHolder.other_tribeadapter_jointribe.getText();
            viewHolder.other_tribeadapter_topiccount=(TextView) convertView.findViewById(R.id.other_tribeadapter_topiccount);
            viewHolder.other_tribeadapter_summary=(TextView) convertView.findViewById(R.id.other_tribeadapter_summary);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Records which position this row now shows. The join callback compares this value to
        // decide whether it may still change this row's text.
        viewHolder.boundPosition=position;
        BitmapHelper.getUtils().display(viewHolder.other_tribeadapter_tribeiamge, GetUpLoadType.getUrl(list.get(position).ImgAccessKey,1,100,100));
        viewHolder.other_tribeadapter_tribename.setText(list.get(position).Name);
        // The counts are shown with a unit suffix; for example, MemberCount 12 becomes "12人".
        viewHolder.other_tribeadapter_membercount.setText(list.get(position).MemberCount+"人");
        viewHolder.other_tribeadapter_topiccount.setText(list.get(position).TopicCount+"篇");
        viewHolder.other_tribeadapter_summary.setText(list.get(position).Summary);
        //显示还是隐藏加入部落的按钮
        if(visiberJionButton==1){
            viewHolder.other_tribeadapter_jointribe.setVisibility(View.GONE);
        }else{
            // With the button enabled, a tribe already joined hides it. Otherwise the original
            // label is restored and the button is shown.
            if(list.get(position).IsJoined){
                viewHolder.other_tribeadapter_jointribe.setVisibility(View.GONE);
            }else{
                viewHolder.other_tribeadapter_jointribe.setText(viewHolder.joinText);
                viewHolder.other_tribeadapter_jointribe.setVisibility(View.VISIBLE);
            }
        }
        //加入该部落
        viewHolder.other_tribeadapter_jointribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads boolean key "islogin" from preferences file "artoken". Only true lets the
                // join request go out.
                boolean islogin= SharedPreferencesUtil.getBoolean(context,"artoken","islogin");
                if(islogin){
                    // An item already marked IsJoined only shows a toast and sends no request.
                    if(list.get(position).IsJoined){
                        Toast.makeText(context,"已加入",Toast.LENGTH_SHORT).show();
                    }else{
                        //加入
                        TribeService service= HttpService.Instances().create(TribeService.class);
                        Call<BaseResult> call=service.join(list.get(position).Id);
                        // enqueue runs the call in the background and delivers the result to the
                        // callback below.
                        call.enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // With Retrofit, body() is null for a response that failed, and
                                // then nothing changes.
                                BaseResult baseResult=response.body();
                                if(baseResult!=null){
                                    // States 0 and 10 both show the joined label. State 11 shows a
                                    // pending label but still sets IsJoined, so later binds hide
                                    // the button. Any other State leaves the row and the item
                                    // unchanged.
                                    if(baseResult.State==0){
                                        // Suppose a click came from position 3 and the row was
                                        // scrolled and rebound to position 9 before the reply
                                        // arrived. Item 3 is still marked joined, but the row now
                                        // showing item 9 keeps its text.
                                        if(viewHolder.boundPosition==position) viewHolder.other_tribeadapter_jointribe.setText("已加入");
                                        list.get(position).IsJoined=true;
                                    }
                                    if(baseResult.State==10){
                                        if(viewHolder.boundPosition==position) viewHolder.other_tribeadapter_jointribe.setText("已加入");
                                        list.get(position).IsJoined=true;
                                    }
                                    if(baseResult.State==11){
                                        if(viewHolder.boundPosition==position) viewHolder.other_tribeadapter_jointribe.setText("正在审核");
                                        list.get(position).IsJoined=true;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                            }
                        });
                    }

                }else{
                    StartLogin.Login(context);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches the row's views plus two values needed across binds: the original join label and the
     * position the row is bound to.
     */
    class ViewHolder{
        ImageView other_tribeadapter_tribeiamge;
        TextView other_tribeadapter_tribename,other_tribeadapter_membercount,other_tribeadapter_topiccount,other_tribeadapter_summary,other_tribeadapter_jointribe;
        CharSequence joinText;
        int boundPosition;
    }
}
