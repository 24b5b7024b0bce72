/*
 * Shows the dishes of an order, one CookCartDto per row, with image, title, joined material names,
 * unit price, quantity and line total. A row is inflated only when no recycled view is supplied,
 * and its children are cached in a ViewHolder stored as the view's tag. Every call then rebinds
 * all fields from the item at that position.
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
import com.mibelia.admin.mealtime.entity.CookCartDto;
import com.mibelia.admin.mealtime.entity.Service.DefaultDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;

import java.util.List;

public class FormListAdapter extends BaseAdapter {
    private List<CookCartDto> list;
    private Context context;

    public FormListAdapter(List<CookCartDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ?list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and has its children looked up; a recycled convertView
        // already carries its ViewHolder as its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.form_listview_item,null);
            ViewHolder viewHolder=new ViewHolder();


            viewHolder.form_listitem_image=(ImageView)convertView.findViewById(R.id.form_listitem_image);
            viewHolder.form_listitem_title=(TextView)convertView.findViewById(R.id.form_listitem_title);
            viewHolder.form_listitem_descripation=(TextView)convertView.findViewById(R.id.form_listitem_descripation);
            viewHolder.form_listitem_price=(TextView)convertView.findViewById(R.id.form_listitem_price);
            viewHolder.form_listitem_number=(TextView)convertView.findViewById(R.id.form_listitem_number);
            viewHolder.form_listitem_totalNumber=(TextView)convertView.findViewById(R.id.form_listitem_totalNumber);
            viewHolder.form_listView_item_allPrice=(TextView)convertView.findViewById(R.id.form_listView_item_allPrice);



            convertView.setTag(viewHolder);

        }
        // All fields are rebound on every call, because a recycled row still shows the values of
        // the item it displayed before.
        ViewHolder viewHolder=(ViewHolder) convertView.getTag();
        // The image path is the item's access key with ".jpg" appended.
        BitmapHelper.getUtils().display(viewHolder.form_listitem_image,list.get(position).getCookImgAccessKey()+".jpg");
        viewHolder.form_listitem_title.setText(list.get(position).getCookTitle());
        List<DefaultDto>cookMaterials=list.get(position).getCookMaterials();
        String des="";
        // Each material name is added with a leading space; e.g. names A and B give " A B", and an
        // empty material list leaves the description as "".
        for(int i=0;i<cookMaterials.size();i++){
            String name= cookMaterials.get(i).Name;
            des+=" "+name;
        }
        viewHolder.form_listitem_descripation.setText(des);
        // Prices carry the ￥ sign. The line total further down is quantity times unit price, e.g.
        // 3 × 12 shows ￥36.
        viewHolder.form_listitem_price.setText("￥"+list.get(position).getCookPrice());
        //item的数量
        viewHolder.form_listitem_number.setText("X"+list.get(position).getCookNumber());
        //共计多少件商品
        viewHolder.form_listitem_totalNumber.setText("共计"+list.get(position).getCookNumber()+"件商品");
        //总价
        viewHolder.form_listView_item_allPrice.setText("￥"+list.get(position).getCookNumber()*list.get(position).getCookPrice());
        return convertView;
    }
    /**
     * Cached child views of one row, kept as the row's tag so findViewById runs only when the row
     * is inflated.
     */
    class ViewHolder{
        ImageView form_listitem_image;
        TextView form_listitem_title;
        TextView form_listitem_descripation;
        TextView form_listitem_price;
        TextView form_listitem_number;
        TextView form_listitem_totalNumber;
        TextView form_listView_item_allPrice;
    }
}
