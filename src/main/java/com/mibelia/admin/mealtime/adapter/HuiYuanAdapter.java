/*
 * Shows payment types as tiles whose image and text color depend on the item's Subscript and on
 * whether the row is the selected one. Each getView call first sizes the image and its
 * LinearLayout to half the screen width less a margin. It then sets the normal image for the
 * Subscript and sets name and contents. Finally it either swaps in the selected image with white
 * text, or sets the normal image again with gold text. The selected index lives in clickTemp,
 * shared between setSelection and every getView call.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.PaymentTypeDto;
import com.mibelia.admin.mealtime.tool.ScreenSizeManager;

import java.util.List;

/**
 * Shows payment types as rows. At most one position is drawn as selected, and setSelection
 * chooses it. A null list counts as empty.
 */
public class HuiYuanAdapter extends BaseAdapter{
   /**
    * The context is used both to inflate rows and to give ScreenSizeManager what it needs for the
    * screen lookup.
    */
   private Context context;
   private List<PaymentTypeDto> list;

    /**
     * Starts at -1, which no position equals, so every row draws unselected until setSelection is
     * called.
     */
    private int clickTemp = -1;


    public HuiYuanAdapter(List<PaymentTypeDto> list, Context context){
        this.list = list;
        this.context = context;
    }




    /**
     * 设置选中的position
     * @param position
     */
    public void setSelection(int position) {
        // Only stores the index, with no range check and no redraw. Rows already on screen keep
        // their look until getView runs for them again, and a value outside the list's range
        // leaves every row unselected.
        clickTemp = position;
    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PaymentTypeDto itself, typed as Object, so callers cast it back.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is inflated and the four children looked up only for a new row; a recycled
        // row brings its ViewHolder in its tag, which is read back below.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.huiyuancenter_adapter_item,null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.huiyuancenter_adapter_item_image= (ImageView)
                    convertView.findViewById(R.id.huiyuancenter_adapter_item_image);
            viewHolder.huiyuancenter_adapter_item_linear= (LinearLayout)
                    convertView.findViewById(R.id.huiyuancenter_adapter_item_linear);
            viewHolder.huiyuancenter_adapter_item_name= (TextView)
                    convertView.findViewById(R.id.huiyuancenter_adapter_item_name);
            viewHolder.huiyuancenter_adapter_item_contents = (TextView)
                    convertView.findViewById(R.id.huiyuancenter_adapter_item_contents);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        // The shared ScreenSizeManager receives the context before its width is read; keep this
        // call ahead of getScreenWidth.
        ScreenSizeManager.getInstance().getScreenHW(context);
        int screenWidth = ScreenSizeManager.getInstance().getScreenWidth();
        ViewGroup.LayoutParams lp=viewHolder.huiyuancenter_adapter_item_image.getLayoutParams();
        // Tile width is half of the screen width less 60, and height keeps a 172:77 ratio. For a
        // width of 1080 that gives (1080-60)/2 = 510 wide and 510*77/172 = 228 high after integer
        // division.
        lp.width=(screenWidth-60)/2;
        lp.height=((screenWidth-60)/2*77)/172;
        viewHolder.huiyuancenter_adapter_item_image.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1=viewHolder.huiyuancenter_adapter_item_linear.getLayoutParams();
        // The LinearLayout gets exactly the image's size, so both fill the same box.
        lp1.width=(screenWidth-60)/2;
        lp1.height=((screenWidth-60)/2*77)/172;
        viewHolder.huiyuancenter_adapter_item_linear.setLayoutParams(lp1);


        // Subscript picks the picture: 1 is changtai, 2 is tuijian and 3 is youhui, here in the n
        // variant. Every position uses the same branches, position 3 and up sharing one block. Any other
        // Subscript sets no image.
        if (position==0){
            // The three Subscript tests run one after another; because the values exclude each
            // other, at most one setImageResource call runs per block.
            if(list.get(position).Subscript==1){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
            }
            if(list.get(position).Subscript==2){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
            }
            if(list.get(position).Subscript==3){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
            }
        }
        if (position==1){
            if(list.get(position).Subscript==1){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
            }
            if(list.get(position).Subscript==2){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
            }
            if(list.get(position).Subscript==3){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
            }
        }
        if (position==2){
            if(list.get(position).Subscript==1){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
            }
            if(list.get(position).Subscript==2){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
            }
            if(list.get(position).Subscript==3){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
            }
        }
        if (position>=3){
            if(list.get(position).Subscript==1){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
            }
            if(list.get(position).Subscript==2){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
            }
            if(list.get(position).Subscript==3){
                viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
            }
        }

        // Text is set on every bind because a recycled row still holds the text of the item it
        // showed before.
        viewHolder.huiyuancenter_adapter_item_name.setText(list.get(position).Name);
        viewHolder.huiyuancenter_adapter_item_contents.setText(list.get(position).Contents);


        // For Subscript 1 to 3, the images chosen in this if/else overwrite the ones set above, so
        // the final image always matches the row's selected state.
        if (clickTemp == position) {
            // Same Subscript tests as in the first pass, but with the s images in place of the n
            // images.
            if (position==0){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_s_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_s_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_s_3x);
                }
            }
            if (position==1){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_s_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_s_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_s_3x);
                }
            }
            if (position==2){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_s_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_s_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_s_3x);
                }
            }
            // Positions 3 and up again share one block, with the same three tests as the blocks
            // for 0, 1 and 2.
            if (position>=3){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_s_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_s_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_s_3x);
                }
            }
            // White name and contents text marks the selected row.
            viewHolder.huiyuancenter_adapter_item_name.setTextColor(Color.WHITE);
            viewHolder.huiyuancenter_adapter_item_contents.setTextColor(Color.WHITE);

        } else {

            // The normal images are set here again, which gives the same result as the first pass
            // for Subscript 1 to 3.
            if (position==0){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
                }
            }
            if (position==1){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
                }
            }
            if (position==2){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
                }
            }
            if (position>=3){
                if(list.get(position).Subscript==1){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_changtai_n_3x);
                }
                if(list.get(position).Subscript==2){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_tuijian_n_3x);
                }
                if(list.get(position).Subscript==3){
                    viewHolder.huiyuancenter_adapter_item_image.setImageResource(R.mipmap.btn_youhui_n_3x);
                }
            }
            // Both branches set a text color; without this one, a recycled row last drawn as
            // selected would keep its white text.
            viewHolder.huiyuancenter_adapter_item_name.setTextColor(Color.rgb(191,151,96));
            viewHolder.huiyuancenter_adapter_item_contents.setTextColor(Color.rgb(191,151,96));
        }

        return convertView;
    }

    /**
     * Holds the four child views found once at inflate time, so rebinding skips findViewById.
     */
    class ViewHolder{
        ImageView huiyuancenter_adapter_item_image;
        LinearLayout huiyuancenter_adapter_item_linear;
        TextView huiyuancenter_adapter_item_name;
        TextView huiyuancenter_adapter_item_contents;
    }
}
