/*
 * Lists members waiting to join, each row showing avatar, gender icon, nickname, level badge and
 * an agree button. Tapping the button records the member's Id in the agreed set, restyles the
 * button at once, and sends a memberstate request through the Retrofit TribeService for the tribe
 * id held by DataManager. Because rows are recycled, getView restyles the button from the agreed
 * set on every bind rather than relying on how the view looked before.
 */
package com.mibelia.admin.mealtime.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.MemberImgDto;
import com.mibelia.admin.mealtime.services.tribe.TribeService;
import com.mibelia.admin.mealtime.tool.BitmapHelper;
import com.mibelia.admin.mealtime.tool.CircleImageView;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.GetUpLoadType;
import com.mibelia.admin.mealtime.tool.VisibLever;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CheckMemberAdapter extends BaseAdapter {

    private List<MemberImgDto> list;
    private Context context;
    private Handler handler;
    /**
     * Ids of the members agreed on this screen, so a recycled row shows its own member's state.
     */
    private Set<Integer> agreed = new HashSet<>();

    /**
     * The context is used both to inflate rows and, on a tap, to look up the current tribe id
     * through DataManager.
     */
    public CheckMemberAdapter(List<MemberImgDto> list, Context context,
                              Handler handler) {
        this.list = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are found only when a row is first inflated; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.check_add_tribe_member, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.check_member_head = (CircleImageView) convertView
                    .findViewById(R.id.check_member_head);
            viewHolder.check_member_sex = (ImageView) convertView
                    .findViewById(R.id.check_member_sex);
            viewHolder.check_member_name = (TextView) convertView
                    .findViewById(R.id.check_member_name);
            viewHolder.check_member_vip = (ImageView) convertView
                    .findViewById(R.id.check_member_vip);
            viewHolder.check_member_agree = (TextView) convertView
                    .findViewById(R.id.check_member_agree);
            convertView.setTag(viewHolder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        BitmapHelper.getUtils().display(viewHolder.check_member_head,
                GetUpLoadType.getUrl(list.get(position).ImgAccessKey, 1, 100, 100));
        // Both branches set a background, so a recycled row never keeps another member's gender
        // icon.
        if (list.get(position).Gender) {
            viewHolder.check_member_sex
                    .setBackgroundResource(R.mipmap.btn_nan_n);
        } else {
            viewHolder.check_member_sex
                    .setBackgroundResource(R.mipmap.btn_nv_n);
        }
        viewHolder.check_member_name.setText(list.get(position).Nickname);
        VisibLever.visrblerLever(viewHolder.check_member_vip, list.get(position).Level);
        // Button state is keyed by member Id, not by position, so each member keeps its own state
        // when rows are recycled or the list is reordered.
        if (agreed.contains(list.get(position).Id)) {
            viewHolder.check_member_agree.setBackgroundResource(R.drawable.agree_tetxview);
            viewHolder.check_member_agree.setText("已同意");
        } else {
            // A member who has not been agreed gets an opaque orange background (ARGB 0xFFFF6600)
            // and the plain agree label.
            viewHolder.check_member_agree.setBackgroundColor(0xFFFF6600);
            viewHolder.check_member_agree.setText("同意");
        }
        // A new listener is set on every bind so the tap acts on this bind's position; otherwise a
        // recycled button would act on the member it was first bound to.
        viewHolder.check_member_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tribe id is read when the tap happens, not at construction, so it follows
                // whatever DataManager holds at that moment.
                int circleId = DataManager.getInstance(context)
                        .getTribeId();
                // The Id is added and the button restyled before the request is sent, so the row
                // changes immediately without waiting for the server.
                agreed.add(list.get(position).Id);
                viewHolder.check_member_agree.setBackgroundResource(R.drawable.agree_tetxview);
                viewHolder.check_member_agree.setText("已同意");
                // memberstate receives the tribe id, the member's Id and the state value 3;
                // enqueue runs the call asynchronously and the callbacks arrive later.
                HttpService.Instances().create(TribeService.class)
                        .memberstate(circleId, list.get(position).Id, 3)
                        .enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                BaseResult result = response.body();
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
            }
        });
        return convertView;
    }

    class ViewHolder {
        CircleImageView check_member_head;// 头像圆角
        ImageView check_member_sex;
        TextView check_member_name;
        ImageView check_member_vip;
        TextView check_member_agree;
    }

}
