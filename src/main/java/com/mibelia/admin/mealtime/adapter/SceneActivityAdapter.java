/*
 * Binds scene rows into grid cells, three to a row. Each cell gets an image and a half-transparent
 * overlay of the same size, the scene name, and its dish count. getView inflates a cell only when
 * no recycled view is offered and caches its child views in a ViewHolder stored as the view's tag.
 * On every call, new or recycled, it recomputes the sizes from the screen width kept by
 * ScreenSizeManager and rebinds the data at that position. The list is kept by reference, and a
 * null list counts as zero rows.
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
import com.mibelia.admin.mealtime.entity.Service.SceneListDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

public class SceneActivityAdapter extends BaseAdapter {

    private List<SceneListDto> list;
    private Context context;

    public SceneActivityAdapter(List<SceneListDto> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        // Only a fresh inflation builds a ViewHolder; a recycled convertView already carries one
        // in its tag, so the findViewById lookups run once per view rather than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_scene_gridview, null);
            ViewHolder viewHloder = new ViewHolder();
            viewHloder.activity_scene_gridview_image = (ImageView) convertView
                    .findViewById(R.id.activity_scene_gridview_image);
            viewHloder.activity_scene_gridview_backgroud = (TextView) convertView
                    .findViewById(R.id.activity_scene_gridview_backgroud);
            viewHloder.activity_scene_gridview_text1 = (TextView) convertView
                    .findViewById(R.id.activity_scene_gridview_text1);
            viewHloder.activity_scene_gridview_text2 = (TextView) convertView
                    .findViewById(R.id.activity_scene_gridview_tetx2);
            convertView.setTag(viewHloder);
        }
        ViewHolder viewHloder = (ViewHolder) convertView.getTag();
        // 24dp of horizontal space, converted to pixels for this device, is taken off the screen
        // width before it is split three ways.
        int mWidth = (int) DensityUtil.dip2px(context, 24);
        ScreenSizeManager.getInstance()
                .getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        // Three cells per row, height kept at a 117:134 ratio
        ViewGroup.LayoutParams l = viewHloder.activity_scene_gridview_image
                .getLayoutParams();
        // Example: a 1080px screen with a 72px margin gives (1080-72)/3 = 336 wide and 336*134/117
        // = 384 high, because integer division drops the .8.
        l.width = (screenWidth - mWidth) / 3;
        l.height = (screenWidth - mWidth) / 3 * 134 / 117;
        viewHloder.activity_scene_gridview_image.setLayoutParams(l);
        // The overlay is given exactly the same size as the image so that it covers the whole
        // cell.
        ViewGroup.LayoutParams LayoutParams = viewHloder.activity_scene_gridview_backgroud
                .getLayoutParams();
        LayoutParams.width = (screenWidth - mWidth) / 3;
        LayoutParams.height = (screenWidth - mWidth) / 3 * 134 / 117;
        viewHloder.activity_scene_gridview_backgroud
                .setLayoutParams(LayoutParams);
        // Alpha 125 out of 255 leaves the overlay background roughly half transparent over the
        // image; it is set again on each bind.
        viewHloder.activity_scene_gridview_backgroud.getBackground().setAlpha(
                125);
        // The 234 and 268 passed to getUrl are in the same 117:134 proportion as the cell itself.
        BitmapHelper.getUtils().display(viewHloder.activity_scene_gridview_image,
                GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 5,234,268));
        viewHloder.activity_scene_gridview_text1.setText(list.get(position).Name);
        // Shows the count as 共(N)道菜, that is, N dishes in all.
        viewHloder.activity_scene_gridview_text2.setText("共(" + list.get(position).Number + ")道菜");
        return convertView;
    }

    class ViewHolder {
        TextView activity_scene_gridview_backgroud;
        ImageView activity_scene_gridview_image;
        TextView activity_scene_gridview_text1;
        TextView activity_scene_gridview_text2;
    }

}
