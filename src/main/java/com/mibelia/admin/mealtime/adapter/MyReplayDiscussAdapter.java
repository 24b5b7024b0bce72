/*
 * Binds a list of discussion replies into list rows. Each row shows the sender's avatar and
 * nickname, " @ " plus the recipient's nickname, the reply text and a formatted posting time.
 * getView inflates the row layout only when there is no view to recycle, keeps the looked-up views
 * in a ViewHolder stored as the row's tag, and refills every field from the list on each call.
 * addAll and clear change the list in place and then call notifyDataSetChanged, so the list view
 * asks again for getCount and getView. The constructor keeps the caller's list instance, not a
 * copy.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.DiscussionDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.InitData;

import java.util.Collection;
import java.util.List;

public class MyReplayDiscussAdapter extends BaseAdapter {
    private List<DiscussionDto> list;
    private Context context;
    public MyReplayDiscussAdapter(List<DiscussionDto> list,Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        // When no list was supplied, the count is 0, so the list view shows nothing and never
        // calls getView.
        int count=0;
        if(list!=null){
            count=list.size();
        }else{
            count=0;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the id of an item changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder=null;
        // A null convertView means a brand-new row. Otherwise the row is recycled and still shows
        // an earlier item, which is why every field is set again below.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.discuss_activity_listview_item,null);
            viewholder=new ViewHolder();
            viewholder.discuss_activity_listitem_head_image=(CircleImageView)convertView.findViewById(R.id.discuss_activity_listitem_head_image);
            viewholder.discuss_activity_replay_nickname=(TextView) convertView.findViewById(R.id.discuss_activity_replay_nickname);
            viewholder.discuss_activity_replay_content=(TextView) convertView.findViewById(R.id.discuss_activity_replay_content);
            viewholder.discuss_activity_replay_eventtime=(TextView)convertView.findViewById(R.id.discuss_activity_replay_eventtime);
            viewholder.discuss_activity_to=(TextView)convertView.findViewById(R.id.discuss_activity_to);
            convertView.setTag(viewholder);
        }else{
            viewholder=(ViewHolder) convertView.getTag();
        }

        // The avatar is requested through BitmapHelper from the sender's ImgAccessKey with ".jpg"
        // appended; for example, key "abc" requests "abc.jpg".
        BitmapHelper.getUtils().display(viewholder.discuss_activity_listitem_head_image,list.get(position).From.ImgAccessKey+".jpg");
        viewholder.discuss_activity_replay_nickname.setText(list.get(position).From.Nickname);
        viewholder.discuss_activity_to.setText(" @ "+list.get(position).To.Nickname);
        viewholder.discuss_activity_replay_content.setText(list.get(position).Contents);
        //处理时间
        String eventTime=list.get(position).CreationTime;
        Log.i("TAG","myeventTime>>>>>>>>>>>>>>>>"+eventTime);
        // replaceAll turns every "T" into a space, so a date and time joined by a T become a
        // space-separated string before it is passed to InitData.friendly_time.
        String t=eventTime.replaceAll("T", " ");
        String s= InitData.friendly_time(t);
        // The result of friendly_time is shown after a fixed prefix label.
        viewholder.discuss_activity_replay_eventtime.setText("发表于"+s);

        return convertView;
    }
    /**
     * Holds the five views of one row so that a recycled row skips the findViewById lookups.
     */
    class ViewHolder{
        CircleImageView  discuss_activity_listitem_head_image;
        TextView discuss_activity_replay_nickname;
        TextView discuss_activity_to;
        TextView discuss_activity_replay_content;
        TextView discuss_activity_replay_eventtime;
    }
    // 添加数据,并刷新
    public void addAll(Collection<? extends DiscussionDto> collection){
        // The list must be non-null and mutable. The refresh makes the new items appear without
        // building a new adapter.
        list.addAll(collection);
        notifyDataSetChanged();
    }
    // 集体清空,并刷新
    public void clear(){
        // Empties the same list the caller passed in, so the caller's reference is emptied too.
        list.clear();
        notifyDataSetChanged();
    }
}
