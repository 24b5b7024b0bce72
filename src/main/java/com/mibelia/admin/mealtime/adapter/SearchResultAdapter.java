/*
 * Lists search results as rows, each with an image, a title, a subject and two counts. A row is
 * inflated once and its five children are cached in a ViewHolder tag. Each bind resizes the image
 * from a 100dp base and loads a URL built from the entry's ImgAccessKey plus an ImageFormat
 * suffix. It then writes the text fields. A null list is reported as empty.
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
import com.mibelia.admin.mealtime.entity.Service.CookListDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.ImageFormat;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private List<CookListDto> list;
    private Context context;

    public SearchResultAdapter(List<CookListDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new inflation does the findViewById work; recycled views reuse the holder in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rearch_result_listview_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.research_result_listview_item_image = (ImageView) convertView.findViewById(R.id.research_result_listview_item_image);
            viewHolder.research_result_listview_item_name = (TextView) convertView.findViewById(R.id.research_result_listview_item_name);
            viewHolder.research_result_listview_item_subject = (TextView) convertView.findViewById(R.id.research_result_listview_item_subject);
            viewHolder.research_result_listview_item_pageView = (TextView) convertView.findViewById(R.id.research_result_listview_item_pageView);
            viewHolder.research_result_listview_item_vote = (TextView) convertView.findViewById(R.id.research_result_listview_item_vote);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // 100dp in pixels is the base for both sides. The height is 40 raw pixels less, not 40dp,
        // and the width is one and a half times the base; for example, 300px gives 260 high by 450
        // wide.
        int mWidth = (int) DensityUtil.dip2px(context, 100);
        ScreenSizeManager.getInstance().getScreenHW(context);
        ViewGroup.LayoutParams l = viewHolder.research_result_listview_item_image.getLayoutParams();
        l.height = mWidth-40;
        l.width = mWidth * 3 / 2;
        viewHolder.research_result_listview_item_image.setLayoutParams(l);
        // Here the URL is built by appending ImageFormat.getFormat(4) and ".jpg" directly to the
        // access key, instead of going through GetUpLoadType.
        BitmapHelper.getUtils().display(viewHolder.research_result_listview_item_image,list.get(position).ImgAccessKey + ImageFormat.getFormat(4) + ".jpg");
        viewHolder.research_result_listview_item_name.setText(list.get(position).Title);
        viewHolder.research_result_listview_item_subject.setText(list.get(position).Subject);
        // Concatenating with "" turns the counts into text. A bare int passed to setText would be
        // read as a string resource id instead.
        viewHolder.research_result_listview_item_pageView.setText(""+ list.get(position).Vote);
        viewHolder.research_result_listview_item_vote.setText(""+ list.get(position).PostView);
        return convertView;
    }

    class ViewHolder {
        ImageView research_result_listview_item_image;
        TextView research_result_listview_item_name;
        TextView research_result_listview_item_subject;
        TextView research_result_listview_item_pageView;
        TextView research_result_listview_item_vote;
    }
}
