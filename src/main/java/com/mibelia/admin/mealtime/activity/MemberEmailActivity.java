/*
 * Hosts a member mailbox with two tabs, swapping an InBoxFragment and an OutBoxFragment, both
 * created once in onCreate, into one frame. tag1 records which tab is shown, and every branch of
 * onClick acts only on that tab's fragment by reaching into its public list and adapter fields.
 * The edit button switches the title bar to cancel, select-all and delete, and flips the adapter's
 * mclick field. Select-all marks each LetterDto's flag. Delete sends the flagged ids to
 * FactionService.delete and drops those letters locally only after the server reports State 0.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.LetterDto;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.fragment.InBoxFragment;
import com.mibelia.admin.mealtime.fragment.OutBoxFragment;
import com.mibelia.admin.mealtime.services.faction.FactionService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 会员信箱：收件箱与发件箱
 */
public class MemberEmailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView activity_member_email_back;//返回
    private TextView activity_member_email_bianji;//编辑
    private TextView activity_member_email_cancel;//取消
    private TextView activity_member_email_inbox;//收件箱
    private TextView activity_member_email_outbox;//发件箱
    private InBoxFragment inBoxFragment;
    private OutBoxFragment outBoxFragment;
    /**
     * Tab currently shown, set only to 1 for the inbox or 2 for the outbox; every onClick branch
     * except back checks it.
     */
    private int tag1;
    private TextView activity_member_email_all;//全选
    private TextView activity_member_email_delete;//删除
    private Retrofit instances;
    private FactionService factionService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_email);
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);//通知栏所需颜色,自定义
        // The Retrofit instance and FactionService are created before any click can reach the
        // delete branch.
        instances = HttpService.Instances();
        factionService = instances.create(FactionService.class);

        // Views are looked up before the first fragment is committed, and the inbox tab starts
        // styled as selected, matching tag1 = 1.
        initView();
        inBoxFragment = new InBoxFragment();
        tag1 = 1;
        // The inbox is shown first. The outbox fragment is created right after, but it is only put
        // into the frame when its tab is tapped. The same two instances are reused by every later
        // tab switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_member_email_frame, inBoxFragment).commit();
        outBoxFragment = new OutBoxFragment();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        activity_member_email_back = (ImageView) findViewById(R.id.activity_member_email_back);
        activity_member_email_back.setOnClickListener(this);
        activity_member_email_cancel = (TextView) findViewById(R.id.activity_member_email_cancel);
        activity_member_email_cancel.setOnClickListener(this);
        activity_member_email_inbox = (TextView) findViewById(R.id.activity_member_email_inbox);
        // The selected tab gets a highlighted background and white text; the other tab gets the
        // plain background and dark grey text. The tab handlers below swap these pairs.
        activity_member_email_inbox.setBackgroundResource(R.mipmap.nav_shou_z_3x);
        activity_member_email_inbox.setTextColor(Color.rgb(255, 255, 255));
        activity_member_email_inbox.setOnClickListener(this);
        activity_member_email_outbox = (TextView) findViewById(R.id.activity_member_email_outbox);
        activity_member_email_outbox.setBackgroundResource(R.mipmap.nav_bai_n_3x);
        activity_member_email_outbox.setTextColor(Color.rgb(50, 50, 50));
        activity_member_email_outbox.setOnClickListener(this);
        activity_member_email_bianji = (TextView) findViewById(R.id.activity_member_email_bianji);
        activity_member_email_bianji.setOnClickListener(this);
        activity_member_email_all = (TextView) findViewById(R.id.activity_member_email_all);
        activity_member_email_all.setOnClickListener(this);
        activity_member_email_delete = (TextView) findViewById(R.id.activity_member_email_delete);
        activity_member_email_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_member_email_back://返回
                finish();
                break;
            case R.id.activity_member_email_cancel://取消
                // Leaves edit mode for the shown tab: the title bar goes back to back and edit,
                // and every letter's flag is cleared so a later select or delete starts empty.
                // mclick is toggled rather than set, so this relies on edit having toggled it on
                // before cancel became visible.
                if (tag1 == 1) {
                    activity_member_email_cancel.setVisibility(View.GONE);
                    activity_member_email_all.setVisibility(View.GONE);
                    activity_member_email_delete.setVisibility(View.GONE);
                    activity_member_email_back.setVisibility(View.VISIBLE);
                    activity_member_email_bianji.setVisibility(View.VISIBLE);
                    inBoxFragment.inBoxAdapter.mclick = !inBoxFragment.inBoxAdapter.mclick;
                    for (int i = 0; i < inBoxFragment.list.size(); i++) {
                        inBoxFragment.list.get(i).setFlag(false);
                    }
                    inBoxFragment.inBoxAdapter.notifyDataSetChanged();
                }
                if (tag1 == 2) {
                    activity_member_email_cancel.setVisibility(View.GONE);
                    activity_member_email_all.setVisibility(View.GONE);
                    activity_member_email_delete.setVisibility(View.GONE);
                    activity_member_email_back.setVisibility(View.VISIBLE);
                    activity_member_email_bianji.setVisibility(View.VISIBLE);
                    outBoxFragment.outbox.mclick = !outBoxFragment.outbox.mclick;
                    for (int i = 0; i < outBoxFragment.list.size(); i++) {
                        outBoxFragment.list.get(i).setFlag(false);
                    }
                    outBoxFragment.outbox.notifyDataSetChanged();
                }
                break;
            case R.id.activity_member_email_inbox://收件箱
                // Switching tabs resets the title bar to normal mode and clears the selection
                // flags of the tab being left. That tab's mclick value is reset to false here.
                // Tapping the tab already shown changes nothing.
                if (tag1 == 1) break;
                tag1 = 1;

                activity_member_email_outbox.setBackgroundResource(R.mipmap.nav_bai_n_3x);
                activity_member_email_inbox.setBackgroundResource(R.mipmap.nav_shou_z_3x);
                activity_member_email_inbox.setTextColor(Color.rgb(255, 255, 255));
                activity_member_email_outbox.setTextColor(Color.rgb(50, 50, 50));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_member_email_frame, inBoxFragment).commit();
                activity_member_email_cancel.setVisibility(View.GONE);
                activity_member_email_all.setVisibility(View.GONE);
                activity_member_email_delete.setVisibility(View.GONE);
                activity_member_email_back.setVisibility(View.VISIBLE);
                activity_member_email_bianji.setVisibility(View.VISIBLE);
                // The outbox list is only touched here after the outbox tab was shown, since tag1
                // must have been 2 to get past the check above.
                for (int i = 0; i < outBoxFragment.list.size(); i++) {
                    outBoxFragment.list.get(i).setFlag(false);
                }
                outBoxFragment.outbox.mclick = false;
                outBoxFragment.outbox.notifyDataSetChanged();
                break;
            case R.id.activity_member_email_outbox://发件箱
                if (tag1 == 2) break;
                tag1 = 2;
                activity_member_email_inbox.setBackgroundResource(R.mipmap.nav_bai_n_3x);
                activity_member_email_outbox.setBackgroundResource(R.mipmap.nav_shou_n_3x);
                activity_member_email_outbox.setTextColor(Color.rgb(255, 255, 255));
                activity_member_email_inbox.setTextColor(Color.rgb(50, 50, 50));
                getSupportFragmentManager().beginTransaction().replace(R.id.activity_member_email_frame, outBoxFragment).commit();
                activity_member_email_cancel.setVisibility(View.GONE);
                activity_member_email_all.setVisibility(View.GONE);
                activity_member_email_delete.setVisibility(View.GONE);
                activity_member_email_back.setVisibility(View.VISIBLE);
                activity_member_email_bianji.setVisibility(View.VISIBLE);
                // Likewise, tag1 was 1 to reach this point, so the inbox fragment has already been
                // shown.
                for (int i = 0; i < inBoxFragment.list.size(); i++) {
                    inBoxFragment.list.get(i).setFlag(false);
                }
                inBoxFragment.inBoxAdapter.mclick = false;
                inBoxFragment.inBoxAdapter.notifyDataSetChanged();
                break;
            case R.id.activity_member_email_bianji://编辑
                // Enters edit mode for the shown tab: back and edit are hidden, cancel, select-all
                // and delete are shown, and the adapter's mclick is flipped before it is redrawn.
                if (tag1 == 1) {
                    activity_member_email_back.setVisibility(View.GONE);
                    activity_member_email_cancel.setVisibility(View.VISIBLE);
                    activity_member_email_bianji.setVisibility(View.GONE);
                    activity_member_email_all.setVisibility(View.VISIBLE);
                    activity_member_email_delete.setVisibility(View.VISIBLE);
                    inBoxFragment.inBoxAdapter.mclick = !inBoxFragment.inBoxAdapter.mclick;
                    inBoxFragment.inBoxAdapter.notifyDataSetChanged();
                    LogUtil.i("inbox>>>>>>>>>>>>>2>>>>" + inBoxFragment.inBoxAdapter.mclick);
                }
                if (tag1 == 2) {
                    activity_member_email_back.setVisibility(View.GONE);
                    activity_member_email_cancel.setVisibility(View.VISIBLE);
                    activity_member_email_bianji.setVisibility(View.GONE);
                    activity_member_email_all.setVisibility(View.VISIBLE);
                    activity_member_email_delete.setVisibility(View.VISIBLE);
                    outBoxFragment.outbox.mclick = !outBoxFragment.outbox.mclick;
                    outBoxFragment.outbox.notifyDataSetChanged();
                    LogUtil.i("inbox>>>>>>>>>>>>>3>>>>" + outBoxFragment.outbox.mclick);
                }

                break;
            case R.id.activity_member_email_all://全选
                // Marks every letter of the shown tab, including ones already marked; flags stay
                // set until cancel, a tab switch, or a successful delete removes the letters.
                if (tag1 == 1) {
                    for (int i = 0; i < inBoxFragment.list.size(); i++) {
                        inBoxFragment.list.get(i).setFlag(true);
                    }
                    inBoxFragment.inBoxAdapter.notifyDataSetChanged();
                }
                if (tag1 == 2) {
                    for (int i = 0; i < outBoxFragment.list.size(); i++) {
                        outBoxFragment.list.get(i).setFlag(true);
                    }
                    outBoxFragment.outbox.notifyDataSetChanged();
                }
                break;
            case R.id.activity_member_email_delete://删除

                if (tag1 == 1) {
                    // Builds a comma-joined id string while keeping the flagged objects: ids 5 and
                    // 9 give "5,9,", and the substring below trims it to "5,9".
                    String ids = "";
                    final List<LetterDto> mlist = new ArrayList<>();
                    for (int m = 0; m < inBoxFragment.list.size(); m++) {
                        if (inBoxFragment.list.get(m).getFlag()) {
                            ids = ids + inBoxFragment.list.get(m).getId() + ",";
                            mlist.add(inBoxFragment.list.get(m));
                        }
                    }
                    // If nothing is flagged, ids stays empty and no request is sent.
                    if (ids.length() != 0) {
                        // The first argument names the box that the ids belong to: "Inbox" here
                        // and "Outbox" in the branch below.
                        factionService.delete("Inbox",ids.substring(0,ids.length()-1)).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                // Letters leave the list only on a body with State 0. Any other
                                // State, a null body or a failure leaves the list and flags as
                                // they were, so the delete can be tapped again. Edit mode stays on
                                // either way.
                                if(response.body() != null && response.body().State == 0){
                                    // removeAll drops the objects collected above, matched through
                                    // equals, even if the list changed order in the meantime.
                                    inBoxFragment.list.removeAll(mlist);
                                    mlist.clear();
                                    inBoxFragment.inBoxAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }
                }
                // The outbox branch mirrors the inbox one, with nlist holding the flagged letters
                // and "Outbox" as the box name.
                if (tag1 == 2) {
                    String ids = "";
                    final List<LetterDto> nlist = new ArrayList<>();
                    for (int m = 0; m < outBoxFragment.list.size(); m++) {
                        if (outBoxFragment.list.get(m).getFlag()) {
                            ids = ids + outBoxFragment.list.get(m).getId() + ",";
                            nlist.add(outBoxFragment.list.get(m));

                        }
                    }
                    if (ids.length() != 0) {
                        factionService.delete("Outbox",ids.substring(0,ids.length()-1)).enqueue(new Callback<BaseResult>() {
                            @Override
                            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
                                if(response.body() != null && response.body().State == 0){
                                    outBoxFragment.list.removeAll(nlist);
                                    nlist.clear();
                                    outBoxFragment.outbox.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });

                    }

                }
                break;
        }
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // On API 19 and later only the translucent-status bit in the window attributes changes;
        // older versions return with the window untouched.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }
}
