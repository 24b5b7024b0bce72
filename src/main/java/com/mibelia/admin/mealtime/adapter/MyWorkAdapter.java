/*
 * Shows the user's posts as rows with a thumbnail, a title, the content and a checkbox ticked from
 * each item's flag. Rows are recycled through a MyWorkViewHolder stored as the view tag. The
 * public mclick field decides whether the checkboxes are shown. It is read only inside getView, so
 * rows already on screen change only after the list is refreshed, for example by
 * notifyDataSetChanged. addAll appends to the caller's list and then refreshes it.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.PostsMemberDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.ImageFormat;
import com.mibelia.admin.mealtime.tool.MyWorkViewHolder;

import java.util.Collection;
import java.util.List;

public class MyWorkAdapter extends BaseAdapter {
    private List<PostsMemberDto> list;
    private Context context;
    /**
     * true shows the checkbox on every row and false removes it from the layout with GONE. Every
     * bind reads this value.
     */
    public boolean mclick = false;
    public MyWorkAdapter(List<PostsMemberDto> list, Context context) {
        this.list=list;
        this.context=context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MyWorkViewHolder myWorkViewHolder=null;
        // The four child views are looked up only once per inflated row. Recycled rows get them
        // back from the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.mywork_adapter_item,null);
            myWorkViewHolder=new MyWorkViewHolder();
            myWorkViewHolder.mywork_check=(CheckBox)convertView.findViewById(R.id.mywork_check);
            myWorkViewHolder.mywork_adapter_item_image=(ImageView) convertView.findViewById(R.id.mywork_adapter_item_image);
            myWorkViewHolder.mywork_adapter_item_title=(TextView) convertView.findViewById(R.id.mywork_adapter_item_title);
            myWorkViewHolder.mywork_adapter_item_content=(TextView) convertView.findViewById(R.id.mywork_adapter_item_content);
            convertView.setTag(myWorkViewHolder);
        }else {
            myWorkViewHolder=(MyWorkViewHolder) convertView.getTag();
        }
        // On every bind the thumbnail becomes a square whose side is 100 dp, converted to pixels
        // for the screen density by DensityUtil.dip2px. Width and height therefore always match,
        // whatever the layout file specifies.
        ViewGroup.LayoutParams layoutParams=myWorkViewHolder.mywork_adapter_item_image.getLayoutParams();
        int s= DensityUtil.dip2px(context,100);
        layoutParams.height=s;
        layoutParams.width=s;
        myWorkViewHolder.mywork_adapter_item_image.setLayoutParams(layoutParams);

        //显示图片
        BitmapHelper.getUtils().display(myWorkViewHolder.mywork_adapter_item_image, list.get(position).getImgAccessKey() + ImageFormat.getFormat(2) + ".jpg");
        // The image URL is the item's ImgAccessKey, then ImageFormat.getFormat(2), then ".jpg".
        myWorkViewHolder.mywork_adapter_item_title.setText(list.get(position).getTitle());
        myWorkViewHolder.mywork_adapter_item_content.setText(list.get(position).getContents());
        // The checked state is set from getFlag on each bind, so a recycled row does not keep the
        // tick of the item it showed before.
        myWorkViewHolder.mywork_check.setChecked(list.get(position).getFlag());
        myWorkViewHolder.mywork_check.setVisibility(View.VISIBLE);

        // Visibility is decided last from mclick, so the mode chosen by the caller applies to
        // every row.
        if(mclick){
            myWorkViewHolder.mywork_check.setVisibility(View.VISIBLE);
        }else{
            myWorkViewHolder.mywork_check.setVisibility(View.GONE);
        }

        return convertView;
    }
    // 添加数据,并刷新
    public void addAll(Collection<? extends PostsMemberDto> collection){
        // The caller's list must be mutable. After the refresh the new posts appear at the end.
        list.addAll(collection);
        notifyDataSetChanged();
    }

}
