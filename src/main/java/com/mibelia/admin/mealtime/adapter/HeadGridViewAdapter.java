/*
 * Supplies a grid of round avatar images, one per MemberImgDto in the list. Each cell is inflated
 * once, and its CircleImageView is cached in a ViewHolder stored as the view's tag, so recycled
 * cells skip findViewById. The image URL is built from the entry's ImgAccessKey with the fixed
 * arguments 1, 30, 30. That URL is logged and then loaded through BitmapHelper.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.LogUtil;

import java.util.List;

public class HeadGridViewAdapter extends BaseAdapter {
    private List<MemberImgDto> memberImgDtoList ;
  private Context context ;
    public HeadGridViewAdapter(List<MemberImgDto> memberImgDtoList,Context context){
        this.memberImgDtoList = memberImgDtoList ;
         this.context = context ;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero cells, so getView is never asked for a position in that
        // case.
        return memberImgDtoList==null?0:memberImgDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberImgDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.headgridview_item,null);
            holder = new ViewHolder() ;
            holder.headgridview_item_image =(CircleImageView) convertView.findViewById(R. id.headgridview_item_image) ;
            convertView .setTag(holder);
        }else{
            // Reused cells always carry a holder, because every inflated cell gets one set as its
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }
        String url = GetUpLoadType.getUrl(memberImgDtoList.get(position).ImgAccessKey,
                1, 30, 30);
       LogUtil.i("grid>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+url);
        // Same URL as the logged one, built again with identical arguments.
        BitmapHelper.getUtils().display(holder.headgridview_item_image , GetUpLoadType.getUrl(memberImgDtoList.get( position).ImgAccessKey ,1,30,30));

        return convertView;
    }

    class ViewHolder {

       CircleImageView headgridview_item_image ;

    }

}
