/*
 * Binds a RecyclerView of scene tiles, each showing an image, a name and a dish count from a
 * SceneListDto. The tile image size is recomputed from the screen width on every bind, so three
 * tiles fit across with a fixed aspect ratio. Clicks on the image go to an optional
 * OnItemClickLitener along with the bound position. The listener must be set before binding,
 * because rows bound earlier get no click handler.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.SceneListDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

/**
 * 描述：标签  gallery  RecyclerView.Adapter
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
    /**
     * Callback that receives the clicked image view and the adapter position it was bound with.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }
    private Context context ;
    private List<SceneListDto> list;
    public GalleryAdapter(Context context,List<SceneListDto> list){
        this.context = context ;
        this.list = list;
    }

    private OnItemClickLitener onItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_gallery_item, parent, false);
        // Views are looked up once here and cached in the holder, so onBindViewHolder avoids
        // findViewById.
        ViewHolder viewHoder = new ViewHolder(view);
        viewHoder.activity_gallery_item_image = (ImageView) view.findViewById(R.id.activity_gallery_item_image);
        viewHoder.activity_gallery_item_name=(TextView)view.findViewById(R.id.activity_gallery_item_name);
        viewHoder.activity_gallery_item_number=(TextView)view.findViewById(R.id.activity_gallery_item_number);
        return viewHoder;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //屏幕宽度
        int sum = DensityUtil.dip2px(context,24);
        // getScreenHW runs first so that ScreenSizeManager has the screen size stored before
        // getScreenWidth reads it; the 24 dp above is taken off as total horizontal spacing.
        ScreenSizeManager.getInstance().getScreenHW(context) ;
        int screenwidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams layoutParams = holder.activity_gallery_item_image.getLayoutParams();
        // Example: a 1080 px wide screen at density 3 gives sum 72, so each tile is (1080-72)/3 =
        // 336 px wide.
        layoutParams.width = (screenwidth-sum)/3;
        // Height keeps a 117:134 ratio, and with integer maths the width is divided first, so
        // 336*134/117 = 384 px.
        layoutParams.height = (screenwidth - sum) / 3 * 134 / 117;
        holder.activity_gallery_item_image.setLayoutParams(layoutParams);
       //加载图片
       BitmapHelper.getUtils().display(holder.activity_gallery_item_image, GetUpLoadType.getUrl(this.list.get(position).ImgAccessKey, 5,234,268));
        holder.activity_gallery_item_name.setText(this.list.get(position).Name);
        // Number is concatenated into the label text as is.
        holder.activity_gallery_item_number.setText("共("+list.get(position).Number+")道菜");

        //如果设置了回调，则设置点击事件
        if (onItemClickLitener != null) {
            // The listener is attached only if a callback exists at bind time, and the captured
            // position is the one passed to this bind.
            holder.activity_gallery_item_image .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickLitener.onItemClick(holder.activity_gallery_item_image, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, as there is no null guard.
        return list.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView activity_gallery_item_image;
        TextView activity_gallery_item_name;
        TextView activity_gallery_item_number;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
