/*
 * Backs a sectioned ListView of collected topics, where each TopicCollectDtoCategory fills a run
 * of positions whose first entry is a header string and the rest are TopicCollectDto rows.
 * getCount, getItem and getItemViewType all walk the categories in order, subtracting each
 * category's size until the position lands inside one, so they agree on which positions are
 * headers. getView uses that type to choose the header or topic layout, and isEnabled keeps
 * headers unclickable. The public mclick flag turns on the row checkboxes for selection.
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
import com.mibelia.admin.mealtime.entity.Service.TopicCollectDto;
import com.mibelia.admin.mealtime.entity.TopicCollectDtoCategory;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CollectionTopicViewholder;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;

import java.util.List;

public class CoolectionTopicAdapter extends BaseAdapter {
    /**
     * Read on every item bind, so a change shows only on rows that are drawn again.
     */
    public boolean mclick = false;
    private Context context;
    private List<TopicCollectDtoCategory> mListData;

    /**
     * Both values must stay below getViewTypeCount() so the ListView keeps a separate recycling
     * pool for headers and topics.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    public CoolectionTopicAdapter(Context context, List<TopicCollectDtoCategory> mListData) {
        this.context = context;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        int count = 0;
        // 所有分组中元素总和就是总的元素数量
        if (mListData != null) {
            for (TopicCollectDtoCategory tc : mListData) {
                count += tc.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        // Any position outside 0..getCount()-1 ends with null, either by failing this check or
        // because no category contains it.
        if ((mListData != null) && (position >= 0) && (position <= getCount())) {
            int categroyFirstIndex = 0;

            for (TopicCollectDtoCategory category : mListData) {
                int size = category.getItemCount();
                // Example with categories of sizes 2 and 5 and position 4: the first category
                // gives index 4, not below 2, so the offset becomes 2; the second gives 2, below
                // 5, so category.getItem(2) is returned.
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
        // Stays the topic type unless the position is the start of a category.
        int type = TYPE_ITEM;
        if ((mListData != null) && (position >= 0) && (position <= getCount())) {
            int categroyFirstIndex = 0;
            for (TopicCollectDtoCategory category : mListData) {
                int size = category.getItemCount();
                // 在当前 category 中的位置
                int categoryIndex = position - categroyFirstIndex;
                // With sizes 2 and 5, positions 0 and 2 are headers and every other position is a
                // topic.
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
        // Two layouts are used, header and topic, matching the two type constants.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The ListView passes back only a convertView of the same type, so the topic branch can
        // read its tag as a CollectionTopicViewholder.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_CATEGORY_ITEM:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.group_list_item_tag, null);
                }
                TextView tvTag = (TextView) convertView.findViewById(R.id.group_list_item_text_tag);
                // The object at each category's first index must be a String, or this cast fails.
                String tag = (String) getItem(position);
                tvTag.setText(tag);
                break;

            case TYPE_ITEM:
                CollectionTopicViewholder viewholder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.collection_topic_item, null);
                    viewholder = new CollectionTopicViewholder();
                    viewholder.collection_topic_check = (CheckBox) convertView.findViewById(R.id.collection_topic_check);
                    viewholder.collection_topic_image_big = (ImageView) convertView.findViewById(R.id.collection_topic_image_big);
                    viewholder.collection_topic_title = (TextView) convertView.findViewById(R.id.collection_topic_title);
                    viewholder.collection_topic_subject = (TextView) convertView.findViewById(R.id.collection_topic_subject);
                    viewholder.collection_topic_shang_zan = (ImageView) convertView.findViewById(R.id.collection_topic_shang_zan);
                    viewholder.collection_topic_shang_text = (TextView) convertView.findViewById(R.id.collection_topic_shang_text);
                    viewholder.collection_topic_text = (TextView) convertView.findViewById(R.id.collection_topic_text);
                    convertView.setTag(viewholder);
                } else {
                    viewholder = (CollectionTopicViewholder) convertView.getTag();
                }

                // getUrl receives the topic's image key with the fixed arguments 1, 200 and 200.
                BitmapHelper.getUtils().display(viewholder.collection_topic_image_big,
                        GetUpLoadType.getUrl(((TopicCollectDto) (getItem(position))).ImgAccessKey, 1, 200, 200));
                viewholder.collection_topic_title.setText(((TopicCollectDto) (getItem(position))).Title);
                viewholder.collection_topic_subject.setText(((TopicCollectDto) (getItem(position))).Subject);
                // 打赏
                if (((TopicCollectDto) (getItem(position))).TopicType == (short) 1) {
                    viewholder.collection_topic_shang_zan.setImageResource(R.mipmap.collect_shang);
                    viewholder.collection_topic_shang_text.setText("" + ((TopicCollectDto) (getItem(position))).DonateCount);
                } else {
                    viewholder.collection_topic_shang_zan.setImageResource(R.mipmap.collect_zan);
                    viewholder.collection_topic_shang_text.setText("" + ((TopicCollectDto) (getItem(position))).VoteCount);
                }
                // The comment count is shown for both topic types.
                viewholder.collection_topic_text.setText("" + ((TopicCollectDto) (getItem(position))).CommentCount);
                // The checkbox state comes from the item's flag, so a recycled checkbox shows its
                // own topic's value.
                viewholder.collection_topic_check.setChecked(((TopicCollectDto) (getItem(position))).getFlag());
                // This VISIBLE is always replaced by the mclick branch below.
                viewholder.collection_topic_check.setVisibility(View.VISIBLE);
                if (mclick == true) {
                    viewholder.collection_topic_check.setVisibility(View.VISIBLE);
                } else {                                                                    //mclick判断是否显示checkbox
                    viewholder.collection_topic_check.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which blocks clicks
        // on header rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }
}
