/*
 * Backs a sectioned ListView of collected cooking items by flattening a list of categories into
 * one run of positions. Each category's first position is a header string and the rest are
 * CookNormalDto rows. getCount, getItem and getItemViewType each walk the categories from the
 * start, subtracting each category's size until the position falls inside one, so all three agree
 * on the same layout. getView picks the header or item layout by that type, isEnabled keeps header
 * rows from being selected, and the public mclick flag turns on the per-row checkbox for a
 * selection mode.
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
import com.mibelia.admin.mealtime.entity.CookNormalDtoCategory;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.ColectionBookViewHolder;
import com.mibelia.admin.mealtime.tool.DensityUtil;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    /**
     * Read on every item bind, so a change shows only on rows that are drawn again.
     */
    public boolean mclick = false;
    private Context context;
    private List<CookNormalDtoCategory> list;

    /**
     * Type values must stay within 0..getViewTypeCount()-1 so the ListView can keep one recycling
     * pool per type.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_CATEGORY_ITEM = 0;

    public CollectionAdapter(Context context, List<CookNormalDtoCategory> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The position count is the sum of all category sizes; a null list gives 0.
        int count = 0;
        if (list != null) {
            for (CookNormalDtoCategory tc : list)
            {
                count += tc.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Any position outside 0..getCount()-1 ends with null, either by failing this check or
        // because the loop finds no category for it.
        if ((list != null) && (position >= 0) && (position <= getCount())) {
            int categroyFirstIndex = 0;

            for (CookNormalDtoCategory category : list) {
                int size = category.getItemCount();
                // Example with categories of sizes 3 and 4 and position 5: in the first category
                // the index is 5, not below 3, so the offset becomes 3; in the second it is 2,
                // below 4, so category.getItem(2) is returned.
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    object = category.getItem(categoryIndex);
                    break;
                }

                categroyFirstIndex += size;
            }
        }

        return object;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the item type when the position is out of range or is not the start of a
        // category.
        int type = 1;
        if ((list != null) && (position >= 0) && (position <= getCount())) {
            int categroyFirstIndex = 0;
            for (CookNormalDtoCategory category : list) {
                int size = category.getItemCount();
                // 在当前 category 中的位置
                int categoryIndex = position - categroyFirstIndex;
                // Only a category's first position is a header; with sizes 3 and 4, positions 0
                // and 3 are headers and the rest are items.
                if (categoryIndex == 0) {
                    type = TYPE_CATEGORY_ITEM;
                    break;
                }
                categroyFirstIndex += size;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {

        // Two layouts are used, header and item, matching the two type constants.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The ListView hands back only a convertView of the same type, so the item branch can read
        // its tag as a ColectionBookViewHolder.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CATEGORY_ITEM: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.group_list_item_tag, null);
                }
                TextView tvTag = (TextView) convertView.findViewById(R.id.group_list_item_text_tag);
                // Header positions hold their text as a String, so the object at each category's
                // first index must be a String or this cast fails.
                String tag = (String) getItem(position);
                tvTag.setText(tag);
            }
            break;
            case TYPE_ITEM: {
                ColectionBookViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ColectionBookViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.colection_book_item, null);
                    viewHolder.collectionbook_check = (CheckBox) convertView.findViewById(R.id.collectionbook_check);
                    viewHolder.collectionbook_big = (ImageView) convertView.findViewById(R.id.collectionbook_big);
                    viewHolder.collectionbook_title = (TextView) convertView.findViewById(R.id.collectionbook_title);
                    viewHolder.collection_bofang_text = (TextView) convertView.findViewById(R.id.collection_bofang_text);
                    viewHolder.collectionpinglun_text = (TextView) convertView.findViewById(R.id.collectionpinglun_text);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ColectionBookViewHolder) convertView.getTag();
                }
                ViewGroup.LayoutParams layoutParams = viewHolder.collectionbook_big.getLayoutParams();
                // The image is 80dp high and 16:9 wide; at density 2 that is 160 px high and
                // 160*16/9 = 284 px wide after integer division.
                int dpWidth = DensityUtil.dip2px(context, 80.0F);
                layoutParams.height = dpWidth;
                layoutParams.width = dpWidth * 16 / 9;
                viewHolder.collectionbook_big.setLayoutParams(layoutParams);
                BitmapHelper.getUtils().display(viewHolder.collectionbook_big,
                        GetUpLoadType.getUrl(((CookNormalDto) (getItem(position))).ImgAccessKey, 1, 320, 180));
                viewHolder.collectionbook_title.setText(((CookNormalDto) (getItem(position))).Title);
                viewHolder.collection_bofang_text.setText("" + ((CookNormalDto) (getItem(position))).ViewCount);
                viewHolder.collectionpinglun_text.setText("" + ((CookNormalDto) (getItem(position))).VoteCount);
                // The checkbox state comes from the item's flag, so each recycled checkbox shows
                // its own item's value.
                viewHolder.collectionbook_check.setChecked(((CookNormalDto) (getItem(position))).getFlag());
                // This VISIBLE is always replaced by the mclick branch just below.
                viewHolder.collectionbook_check.setVisibility(View.VISIBLE);
                if (mclick == true) {
                    viewHolder.collectionbook_check.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.collectionbook_check.setVisibility(View.GONE);
                }

            }
            break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which keeps header
        // rows from being clicked or selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }
}
