/*
 * Binds letters to inbox rows with the sender's avatar, nickname, time, message and a selection
 * checkbox, and lets the caller grow the list through addAll. The type passed in picks the mode:
 * type 1 shows a reply button and colours read and unread rows differently, while any other type
 * hides that button and uses one colour. The public mclick flag decides on each bind whether
 * checkboxes show. Tapping reply marks the letter read locally, sends a read request to
 * FactionService and posts a message to the caller's handler with the row position.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PersonActivity;
import com.mibelia.admin.mealtime.entity.LetterDto;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.services.faction.FactionService;
import com.mibelia.admin.mealtime.tool.BigTextDoubleClickListener;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.InBoxViewHolder;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.Collection;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InBoxAdapter extends BaseAdapter {

    /**
     * Shared with the caller by reference, and addAll appends to this same list.
     */
    private List<LetterDto> letterDtos;
    private Context context;
    /**
     * 1 selects the reply mode set up in getView; every other value selects the plain mode.
     */
    private int type;
    private Handler handler;
    /**
     * Read on each bind, so after changing it the caller must refresh the list before rows already
     * on screen show or hide their checkboxes.
     */
    public boolean mclick;

    public InBoxAdapter(List<LetterDto> letterDtos, Context context, int type, Handler handler) {
        super();
        this.mclick = false;
        this.letterDtos = letterDtos;
        this.context = context;
        this.type = type;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return letterDtos == null ? 0 : letterDtos.size();
    }

    @Override
    public Object getItem(int position) {
        return letterDtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InBoxViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_adapter_item, null);
            holder = new InBoxViewHolder();
            holder.inbox_adapter_checkbox = (CheckBox) convertView.findViewById(R.id.inbox_adapter_checkbox);
            holder.inbox_adapter_head = (CircleImageView) convertView.findViewById(R.id.inbox_adapter_head);
            holder.inbox_adapter_name = (TextView) convertView.findViewById(R.id.inbox_adapter_name);
            holder.inbox_adapter_time = (TextView) convertView.findViewById(R.id.inbox_adapter_time);
            holder.inbox_adapter_re_message = (RelativeLayout) convertView.findViewById(R.id.inbox_adapter_re_message);
            holder.inbox_adapter_message = (TextView) convertView.findViewById(R.id.inbox_adapter_message);
            holder.inbox_adapter_re_replay = (TextView) convertView.findViewById(R.id.inbox_adapter_re_replay);
            convertView.setTag(holder);
        } else {
            holder = (InBoxViewHolder) convertView.getTag();
        }
        // getCommentMember must be non-null here and in the avatar click below.
        BitmapHelper.getUtils().display(holder.inbox_adapter_head, GetUpLoadType.getUrl(letterDtos.get(position).getCommentMember().ImgAccessKey, 1, 60, 60));
        holder.inbox_adapter_name.setText(letterDtos.get(position).getCommentMember().Nickname);
        holder.inbox_adapter_time.setText(letterDtos.get(position).getEventTime());
        holder.inbox_adapter_message.setText(letterDtos.get(position).getMessage());
        // The checkbox state comes from each letter's flag on every bind, so a recycled row never
        // keeps the previous letter's tick.
        holder.inbox_adapter_checkbox.setChecked(letterDtos.get(position).getFlag());
        // The mclick check at the end of getView overrides this and has the final say on
        // visibility.
        holder.inbox_adapter_checkbox.setVisibility(View.VISIBLE);
        if (type == 1) {
            holder.inbox_adapter_re_replay.setVisibility(View.VISIBLE);
            holder.inbox_adapter_re_replay.setText("回复");
            // Read letters draw name, message and reply text in grey (153,153,153). Unread ones
            // use dark text (50,50,50) with a reply label in (189,148,94).
            if (letterDtos.get(position).isRead()) {
                holder.inbox_adapter_name.setTextColor(Color.rgb(153, 153, 153));
                holder.inbox_adapter_message.setTextColor(Color.rgb(153, 153, 153));
                holder.inbox_adapter_re_replay.setTextColor(Color.rgb(153, 153, 153));
            } else {
                holder.inbox_adapter_name.setTextColor(Color.rgb(50, 50, 50));
                holder.inbox_adapter_message.setTextColor(Color.rgb(50, 50, 50));
                holder.inbox_adapter_re_replay.setTextColor(Color.rgb(189, 148, 94));
            }
        } else {
            // The label is set even though the view is hidden. Name and message are reset to dark
            // text because a recycled row may still carry grey from reply mode.
            holder.inbox_adapter_re_replay.setText("私信");
            holder.inbox_adapter_re_replay.setVisibility(View.GONE);
            holder.inbox_adapter_name.setTextColor(Color.rgb(50, 50, 50));
            holder.inbox_adapter_message.setTextColor(Color.rgb(50, 50, 50));
        }
        holder.inbox_adapter_message.setOnClickListener(new BigTextDoubleClickListener(context, letterDtos.get(position).getMessage()));
        holder.inbox_adapter_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id goes through DataManager rather than the intent, so it is stored
                // before PersonActivity starts.
                DataManager.getInstance(context).setMemberId(letterDtos.get(position).getCommentMember().Id);
                Intent intent = new Intent(context, PersonActivity.class);
                context.startActivity(intent);
            }
        });
        final InBoxViewHolder finalHolder = holder;
        holder.inbox_adapter_re_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row turns grey at once through the captured holder, without waiting for a
                // rebind or the server reply.
                finalHolder.inbox_adapter_message.setTextColor(Color.rgb(153, 153, 153));
                finalHolder.inbox_adapter_re_replay.setTextColor(Color.rgb(153, 153, 153));
                finalHolder.inbox_adapter_name.setTextColor(Color.rgb(153, 153, 153));
                // The local flag keeps the row grey when it is rebound, whatever the server
                // answers, because both callbacks of the asynchronous request below do nothing.
                letterDtos.get(position).setIsRead(true);
                HttpService.Instances().create(FactionService.class).read(letterDtos.get(position).getId()).enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Response<BaseResult> response, Retrofit retrofit) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
                // tells the handler which letter was marked as read
                Message msg = handler.obtainMessage();
                // handler must be non-null, and the message is sent before the read request has
                // necessarily finished.
                msg.what = 89;
                msg.arg1 = position;
                msg.sendToTarget();
            }
        });
        if (mclick) {
            holder.inbox_adapter_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.inbox_adapter_checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void addAll(Collection<? extends LetterDto> collection) {
        // Requires a non-null list; notifyDataSetChanged then rebinds the visible rows against the
        // longer list.
        letterDtos.addAll(collection);
        this.notifyDataSetChanged();
    }
}
