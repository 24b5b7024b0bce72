/*
 * Flattens a list of HistoryCategory groups into one ListView with two row types: a title row at
 * the first entry of each group and a video row for the rest. getCount sums each group's
 * getItemCount. getItem and getItemViewType both walk the groups with a running start offset to
 * map a flat position to a group and an index inside it. Title entries are cast to String and the
 * other entries to CookSummaryDto, so each group's getItem(0) must return its title string. mclick
 * toggles the selection checkboxes, and title rows report themselves as disabled.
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
import com.mibelia.admin.mealtime.entity.HistoryCategory;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.BoFangLiShiViewHolder;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

public class HistoryCategoryAdapter extends BaseAdapter {
    /**
     * Public switch read in getView; it changes the checkbox visibility on rows drawn after it is
     * set.
     */
    public boolean mclick = false;
    private Context context;
    private List<HistoryCategory> mListData;
    /**
     * View type ids must lie in 0..getViewTypeCount()-1 for ListView recycling to work.
     */
    private final static int TYPE_CATEGORY_ITEM = 0;
    private final static int TYPE_ITEM = 1;

    public HistoryCategoryAdapter(Context mContext, List<HistoryCategory> pData) {
        this.context = mContext;
        this.mListData = pData;
    }
    //获取ListView的总条目个数
    @Override
    public int getCount() {
        // A null group list gives zero rows.
        int count = 0;
        if (this.mListData != null) {
            for (HistoryCategory category : this.mListData) {
                count += category.getItemCount();
            }
        }
        return count;
    }
    @Override
    public Object getItem(int position) {
        Object item = null;

        if (this.mListData != null && position >= 0 && position <= getCount()) {
            // Example: with groups of sizes 3 and 2 and position 4, the first group gives index 4,
            // which is not below 3, so the offset becomes 3; the second group gives index 1 and
            // returns that group's item 1.
            int categroyFirstIndex = 0;
            for (HistoryCategory category : this.mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    item = category.getItem(categoryIndex);
                    break;
                }
                categroyFirstIndex += size;
            }
        }

        // Stays null when no group covers the position.
        return item;
    }
    //不同行的类型
    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;

        if (this.mListData != null && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;
            for (HistoryCategory category : this.mListData) {
                int size = category.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                // A position is a title exactly when it lands on index 0 of some group; with sizes
                // 3 and 2, positions 0 and 3 are titles and 1, 2 and 4 are items.
                if (categoryIndex == 0) {
                    itemType = TYPE_CATEGORY_ITEM;
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return itemType;
    }
    //行类型的个数
    @Override
    public int getViewTypeCount() {
        // Two types make ListView hand getView only convertViews inflated for the same type, which
        // the layout reuse and the holder cast below rely on.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //创建列表的item
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        // The type is decided first so that the matching layout is inflated or reused.
        int type = this.getItemViewType(position);
        switch (type) {
            //如果type==0 那么执行分组的操作
            case TYPE_CATEGORY_ITEM:{
                if (convertView == null) {
                    layout = LayoutInflater.from(this.context).inflate(R.layout.group_list_item_tag,null);
                } else {
                    layout = convertView;
                }
                //显示viewgroup 中间显示的字段
                TextView tv = (TextView) layout.findViewById(R.id.group_list_item_text_tag);
                // A group's first entry is its title string.
                String text = (String) this.getItem(position);
                tv.setText(text);
            }break;
            //type==1 执行播放列表的操作
            case TYPE_ITEM: {
                    if (convertView == null) {
                        // Fresh item views get a BoFangLiShiViewHolder as their tag; reused ones
                        // already carry one, because the separate view types keep title views out
                        // of this branch.
                        final BoFangLiShiViewHolder viewHolder = new BoFangLiShiViewHolder();
                        layout = LayoutInflater.from(this.context).inflate(R.layout.bofanglishi_item, null);
                        viewHolder.checkBox = (CheckBox) layout.findViewById(R.id.ckb_check);
                        viewHolder.imageView_big_image = (ImageView) layout.findViewById(R.id.bofanglishi_image_big);
                        viewHolder.textView_title = (TextView) layout.findViewById(R.id.bofanglishi_title);
                        viewHolder.imageView_bofang = (ImageView) layout.findViewById(R.id.bofanglishi_image_small);
                        viewHolder.textView_descripe = (TextView) layout.findViewById(R.id.bofanglishi_descripe);
                        layout.setTag(viewHolder);
                    } else {
                        layout = convertView;
                    }
                final BoFangLiShiViewHolder  viewHolder=(BoFangLiShiViewHolder)layout.getTag();
                //实现图片控件自适应
                ViewGroup.LayoutParams layoutParams = viewHolder.imageView_big_image.getLayoutParams();
                // Example: at density 3, 80 dp is 240 px high and 240*16/9 = 426 px wide, which
                // keeps 16:9.
                int height = DensityUtil.dip2px(context, 80);
                layoutParams.height = height;
                layoutParams.width = (height * 16) / 9;
                viewHolder.imageView_big_image.setLayoutParams(layoutParams);
                //加载图片
                BitmapHelper.getUtils().display(viewHolder.imageView_big_image, GetUpLoadType.getUrl(((CookSummaryDto) getItem(position)).getImgAccessKey(), 5,320,180));
                viewHolder.textView_title.setText(((CookSummaryDto) getItem(position)).getTitle());
                viewHolder.imageView_bofang.setImageResource(R.mipmap.btn_bofang_n);
                viewHolder.textView_descripe.setText(((CookSummaryDto) getItem(position)).getSubject());
                // The checked state is rebound from the entry's flag every time, so a recycled
                // checkbox does not keep another row's tick.
                viewHolder.checkBox .setChecked(((CookSummaryDto) getItem(position)).getFlag());
                //删除播放列表
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // Visibility ends up following mclick: shown in selection mode and gone otherwise.
                if (mclick) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }


                    }
                    break;
                }

        return layout;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells ListView that some rows are disabled, so it asks isEnabled per row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only title rows are disabled.
        return this.getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }

}
