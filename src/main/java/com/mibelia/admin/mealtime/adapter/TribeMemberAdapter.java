/*
 * Renders tribe members in a list, each row with a circular avatar, nickname, gender icon, level
 * badge and access-level icon. It keeps no ViewHolder class of its own; child views are fetched
 * through BaseViewHolder.get on every bind, after tribe_member_adapter_item is inflated against
 * the parent without being attached.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.tool.BaseViewHolder;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;

import java.util.List;

public class TribeMemberAdapter extends BaseAdapter {
    private List<MemberImgDto> memberImgDtoList;
    private Context context;

    public TribeMemberAdapter(List<MemberImgDto> memberImgDtoList, Context context) {
        this.memberImgDtoList = memberImgDtoList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return memberImgDtoList == null ? 0 : memberImgDtoList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with parent and false lets the row take layout params from the list view
            // while leaving the list to add the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.tribe_member_adapter_item, parent, false);
        }
        CircleImageView member_adapter_head = (CircleImageView) BaseViewHolder.get(convertView, R.id.member_adapter_head);
        TextView member_adapter_name = (TextView) BaseViewHolder.get(convertView, R.id.member_adapter_name);
        ImageView member_adapter_sex = (ImageView) BaseViewHolder.get(convertView, R.id.member_adapter_sex);
        ImageView member_adapter_lever = (ImageView) BaseViewHolder.get(convertView, R.id.member_adapter_lever);
        ImageView member_adapter_accesslevel = (ImageView) BaseViewHolder.get(convertView, R.id.member_adapter_accesslevel);
        BitmapHelper.getUtils().display(member_adapter_head, GetUpLoadType.getUrl(memberImgDtoList.get(position).ImgAccessKey, 1, 100, 100));
        // Gender true selects the btn_nan_n background and false selects btn_nv_n; both branches
        // set it, so a recycled row never keeps the previous member's icon.
        if (memberImgDtoList.get(position).Gender == true) {
            member_adapter_sex.setBackgroundResource(R.mipmap.btn_nan_n);
        } else {
            member_adapter_sex.setBackgroundResource(R.mipmap.btn_nv_n);
        }
        member_adapter_name.setText(memberImgDtoList.get(position).Nickname);
        VisibLever.visrblerLever(member_adapter_lever, memberImgDtoList.get(position).Level);
        // AccessLevel 1 and 2 make the icon visible with their own image, and 3 hides it; the
        // value is then also passed to VisibLever.visrblerAccessLever with the same view.
        if (memberImgDtoList.get(position).AccessLevel == 1) {
            member_adapter_accesslevel.setVisibility(View.VISIBLE);
            member_adapter_accesslevel.setImageResource(R.mipmap.btn_chuang_n_2x);
        }
        if (memberImgDtoList.get(position).AccessLevel == 2) {
            member_adapter_accesslevel.setVisibility(View.VISIBLE);
            member_adapter_accesslevel.setImageResource(R.mipmap.btn_guanliyuan_n_2x);
        }
        if (memberImgDtoList.get(position).AccessLevel == 3) {
            member_adapter_accesslevel.setVisibility(View.GONE);
        }
        VisibLever.visrblerAccessLever(member_adapter_accesslevel, memberImgDtoList.get(position).AccessLevel);
        return convertView;
    }
}
