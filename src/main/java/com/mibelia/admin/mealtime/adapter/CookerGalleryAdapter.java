/*
 * Shows a gallery of images in a RecyclerView, one ImageView per GalleryBaseDto, and reports taps
 * to a listener that the owner registers. onCreateViewHolder inflates an item and caches its
 * ImageView in the holder. onBindViewHolder loads the image from the item's key and attaches a
 * click handler that passes the bound position on to the listener.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.GalleryBaseDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.ImageFormat;

import java.util.List;

/**
 * Notes: 厨师画廊 适配器
 */

public class CookerGalleryAdapter extends
        RecyclerView.Adapter<CookerGalleryAdapter.ViewHolder> {

    private Context context;
    private List<GalleryBaseDto> list;

    public CookerGalleryAdapter(Context context, List<GalleryBaseDto> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 让外界管理监听
     */
    public void setOnItemClickLitener(OnItemClickLitener listener) {
        // Register before items are bound: the click handler is attached only while a listener is
        // present, so items bound earlier get none until they are rebound.
        this.mOnItemClickLitener = listener;
    }

    // 用来监听
    private OnItemClickLitener mOnItemClickLitener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView cookergallery_image;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 初始化每个child
     */
    @Override
    public CookerGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Notes: 设置没个view的显示效果
        View view = LayoutInflater.from(context).inflate(
                R.layout.cooker_gallery_image, parent, false);
        ViewHolder viewHoder = new ViewHolder(view);

        // The ImageView is found once per holder here, so binding never searches the layout again.
        viewHoder.cookergallery_image = (ImageView) view.findViewById(R.id.cookergallery_image);
        return viewHoder;
    }

    /**
     * 绑定每个child数据
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The image URL is the item's key followed by ImageFormat.getFormat(2) and ".jpg".
        BitmapHelper.getUtils().display(holder.cookergallery_image, list.get(position).ImgAccessKey + ImageFormat.getFormat(2) + ".jpg");
        // 点击事件
        if (mOnItemClickLitener != null) {
            // The position is captured at bind time; if items move without a rebind, the listener
            // receives the old position.
            holder.cookergallery_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.cookergallery_image, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since size() is called on it with no check.
        return list.size();
    }
}
