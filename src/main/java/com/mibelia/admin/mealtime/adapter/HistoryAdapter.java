/*
 * Renders a playback-history list whose entries mix section titles and CookSummaryDto records in
 * one List<Object>. An entry counts as a title when it equals a string in listTag. Titles get a
 * plain text row and are disabled for clicks, while every other entry is cast to CookSummaryDto
 * and drawn as a video row. The public mclick flag decides whether each video row shows its
 * selection checkbox.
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
import com.mibelia.admin.mealtime.entity.CookSummaryDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.BoFangLiShiListItemClickHelp;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.ImageFormat;

import java.util.List;

/**
 * 历史视频 播放历史
 */
public class HistoryAdapter extends BaseAdapter {

    /**
     * Read only in getView, so a change shows on rows drawn after it.
     */
    public boolean mclick =false ;
    private Context context;
    private List<Object> list;
    private BoFangLiShiListItemClickHelp clickHelp ;
    public HistoryAdapter(Context context, List<Object> list,List<String> tag,BoFangLiShiListItemClickHelp clickHelp) {
        this.context = context;
        this.list = list;
       this.listTag = tag;
        this.clickHelp =  clickHelp ;
    }
    /**
     * Assigned in the constructor even though it is declared later; it must be non-null because
     * isEnabled and getView call contains on it.
     */
    private List<String> listTag = null ;

    @Override
    public boolean isEnabled(int position) {
        // Title rows return false, so the ListView does not treat them as clickable items.
        if (listTag.contains(getItem(position))) {
            return false;
        }
        return super.isEnabled(position);
    }
    @Override
    public int getCount() {
        return list.size();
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
        View  view ;
        // convertView is ignored and a fresh view is inflated on each call, so a title view is
        // never reused for a video row or the reverse.
        if(listTag.contains(getItem(position)))
        {
            view= LayoutInflater.from(context).inflate(R.layout.group_list_item_tag,null);
            TextView  textView_tag = (TextView) view. findViewById(R.id.group_list_item_text_tag);
            // Title entries are the strings themselves, so the cast holds for anything matched in
            // listTag.
            textView_tag .setText((String) getItem (position));
        }else
        {
        view= LayoutInflater.from(context).inflate(R.layout.bofanglishi_item,null);
            final CheckBox checkBox=(CheckBox)view.findViewById(R.id.ckb_check);
            ImageView imageView_big_image = (ImageView) view.findViewById(R.id.bofanglishi_image_big);
            final TextView textView_title = (TextView) view.findViewById(R.id.bofanglishi_title);
            ImageView imageView_bofang = (ImageView) view.findViewById(R.id.bofanglishi_image_small);
            TextView textView_descripe = (TextView) view.findViewById(R.id.bofanglishi_descripe);
        //实现图片控件自适应
            ViewGroup.LayoutParams layoutParams=imageView_big_image.getLayoutParams();
            // Example: at density 2, 80 dp is 160 px high, and the width becomes 160*16/9 = 284
            // px, a 16:9 frame.
            int height= DensityUtil.dip2px(context,80);
            layoutParams.height=height;
            layoutParams.width=(height*16)/9;
            imageView_big_image.setLayoutParams(layoutParams);
      //加载图片
        BitmapHelper.getUtils().display(imageView_big_image ,((CookSummaryDto) list.get(position)).getImgAccessKey()+ ImageFormat.getFormat(5)+".jpg");
            textView_title .setText(((CookSummaryDto)list.get(position)).getTitle());
        imageView_bofang .setImageResource(R.mipmap.btn_bofang_n);
            textView_descripe .setText(((CookSummaryDto) list.get(position)).getSubject());
            // The checkbox state comes from the entry's flag, so a selection survives redraws only
            // through the model.
            checkBox.setChecked(((CookSummaryDto) list.get(position)).getFlag());

            checkBox.setVisibility(View.VISIBLE);
            if(mclick ){
                checkBox.setVisibility(View.VISIBLE);

            }else{
                checkBox.setVisibility(View.GONE);
            }

        }

        return view;
    }


}
