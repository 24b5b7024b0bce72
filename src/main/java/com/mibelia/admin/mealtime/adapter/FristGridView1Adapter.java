/*
 * Backs the home page's first grid of recommended dishes, shown in two columns. Each bind sizes
 * the image from the screen width minus a 25 dp margin, loads the dish image through
 * GetUpLoadType, fills in title and subject, and partly fades the subject label's background.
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
import com.mibelia.admin.mealtime.entity.Service.RecommendCookInfoDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

/**
 * 首页gridview1的adapter
 */
public class FristGridView1Adapter extends BaseAdapter {
 private List<RecommendCookInfoDto> list;
 private Context context;

    public FristGridView1Adapter(Context context,List<RecommendCookInfoDto> list) {
        this.context=context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list!=null?list.size():0;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one already holds its ViewHolder as its tag.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.shouye_gridview11_item,null);
            ViewHolder holder=new ViewHolder();
            holder.image=(ImageView) convertView.findViewById(R.id.shouye_gr1_iv);
            holder.textView_name=(TextView)convertView.findViewById(R.id.cai_name_gr1);
            holder.cai_subject_grl=(TextView)convertView.findViewById(R.id.cai_subject_grl);

            convertView.setTag(holder);

        }
        ViewHolder holder=(ViewHolder) convertView.getTag();

        //边距和间隔共25dp
        int newWidth = DensityUtil.dip2px(context,25.0F);
        // The margin is given in dp and converted to pixels, so it scales with screen density,
        // unlike the fixed pixel margins of the other grid adapters here.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int ScreenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
        //两列显示，宽高比16:9
        layoutParams.width=(ScreenWidth-newWidth)/2;
        // Width and height both start from the width left after the margin. With a 1080 px screen
        // and 25 dp converting to 75 px, width is 1005/2 = 502 and height is 1005*9/2/16 = 282,
        // using integer division at each step.
        layoutParams.height=(ScreenWidth-newWidth)*9/2/16;
        holder.image.setLayoutParams(layoutParams);
        BitmapHelper.getUtils().display(holder.image, GetUpLoadType.getUrl(list.get(position).ImgAccessKey,5,320,180));
        holder.textView_name.setText(list.get(position).Title);
        holder.cai_subject_grl.setText(list.get(position).Subject);
        // An alpha of 125 out of 255 leaves the subject label's background about half transparent.
        holder.cai_subject_grl.getBackground().setAlpha(125);


        return convertView;
    }
    /**
     * Cached child views of one grid cell.
     */
    class ViewHolder{
    ImageView image;
    TextView textView_name;
    TextView cai_subject_grl;
}


}
