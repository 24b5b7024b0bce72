/*
 * Shows rows of member profile data: gender, hometown, level, the first tribe name and the tags,
 * which go into a FlowTagLayout. The views are looked up and filled in the same step that inflates
 * the row. Tapping the tribe text starts PersonTribeActivity with the member's Nickname in the
 * "name" extra. Tags are passed to a TagAdapter built for that row, and every such adapter is
 * given the one resulttag list owned by this adapter.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonTribeActivity;
import com.mibelia.admin.mealtime.entity.Service.MemberHome;
import com.mibelia.admin.mealtime.tool.FlowTagLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonMainAdapter extends BaseAdapter {
    private List<MemberHome> list;
    private Context context;
    /**
     * A single list created in the constructor and handed to every TagAdapter built in getView, so
     * all of them share this instance.
     */
    private List<String> resulttag;
    public PersonMainAdapter(List<MemberHome> list, Context context) {
        this.list=list;
        this.context=context;
        resulttag=new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.persondata_adapter,null);
            TextView persondata_sex=(TextView)convertView.findViewById(R.id.persondata_sex);
            TextView persondata_city=(TextView)convertView.findViewById(R.id.persondata_city);
            TextView persondata_lever=(TextView)convertView.findViewById(R.id.persondata_lever);
            TextView persondata_tribe=(TextView)convertView.findViewById(R.id.persondata_tribe);
            FlowTagLayout perdate_fragment_tag=(FlowTagLayout) convertView.findViewById(R.id.perdate_fragment_tag);

            // The Gender boolean picks one of two fixed labels: true gives the first and false
            // gives the second.
            if(list.get(position).Gender==true){
                persondata_sex.setText("男");
            }else{
                persondata_sex.setText("女");
            }

            // A null Hometown shows a fixed placeholder label instead.
            if(list.get(position).Hometown!=null){
                persondata_city.setText(list.get(position).Hometown);
            }else{
                persondata_city.setText("未填写");
            }
            // The level is prefixed with "LV"; for example, Level 3 shows "LV3".
            persondata_lever.setText("LV"+ list.get(position).Level);

            // Only the first tribe is shown, followed by a suffix; for example, Tribes ["A","B"]
            // shows "A等". An empty list leaves the layout's text, and a null list sets an empty
            // string.
            if(list.get(position).Tribes!=null){
                if(list.get(position).Tribes.size()!=0){
                    persondata_tribe.setText(list.get(position).Tribes.get(0)+"等");
                }
            }else{
                persondata_tribe.setText("");
            }

            //所在部落
            persondata_tribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, PersonTribeActivity.class);
                    intent.putExtra("name",list.get(position).Nickname);
                    context.startActivity(intent);
                }
            });
            //tag
            if(list.get(position).Tags!=null){
                TagAdapter tagAdapter = new TagAdapter<Object>(context, resulttag);
                perdate_fragment_tag.setAdapter(tagAdapter);
                // The adapter is attached first and then filled with this member's tags.
                // notifyDataSetChanged then redraws the tag layout.
                tagAdapter.clearAndAddAll(list.get(position).Tags);
                tagAdapter.notifyDataSetChanged();
            }
        }
        return convertView;
    }
}
