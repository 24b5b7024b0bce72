/*
 * Shows the user's saved recipes and saved articles as two tabs, lets them pick entries in an edit
 * mode, and asks the server to delete those entries. Both fragments are created once in onCreate
 * and swapped into one container, and fragmentType (1 for recipes, 2 for articles) records which
 * is showing. onClick reaches straight into the visible fragment's adapter, its three category
 * lists and its edit flag, and changes them in place. Picked entries are removed from the local
 * lists first. deleteSource then sends their ids through MemberService without waiting for the
 * result.
 */
package com.mibelia.admin.mealtime.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.entity.Service.BaseResult;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.TopicCollectDto;
import com.mibelia.admin.mealtime.fragment.CollectionBookFragment;
import com.mibelia.admin.mealtime.fragment.CollectionTopicFragment;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.LogUtil;
import com.mibelia.admin.mealtime.tool.SystemBarTintManager;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CollectionActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Retrofit instance from HttpService.Instances(); it is used only to build memberService.
     */
    private Retrofit instances;
    /**
     * Created in onCreate, so it exists before any delete click can call deleteSource.
     */
    private MemberService memberService;
    private TextView collection_back;
    private TextView collection_bianji;
    private TextView collection_caipu;
    private TextView collection_wenzhang;
    private RelativeLayout collection_caipu_re;
    private LinearLayout collection_linear1;
    private LinearLayout collection_linear2;
    private TextView collection_quxiao;
    private TextView collection_quanxuan;
    private TextView collection_delete;
    //1是菜谱框架
    private int fragmentType = 1;
    /**
     * Each fragment is created once and the same object is re-inserted on every tab switch, so
     * onClick always reaches the adapters and lists the user is looking at.
     */
    private CollectionBookFragment collectionBookFragment;
    private CollectionTopicFragment collectionTopicFragment;
    /**
     * The order matters: findviews must run before the tab colours are set, and both fragments
     * must exist before the first replace puts the recipe fragment on screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // Makes the status bar translucent on API 19 and above, then has SystemBarTintManager
        // paint the title_transparent colour behind it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.title_transparent);
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        findviews();
        collectionBookFragment = new CollectionBookFragment();
        collectionTopicFragment = new CollectionTopicFragment();
        // The recipe fragment is shown first, which matches the initial fragmentType of 1.
        getSupportFragmentManager().beginTransaction().replace(R.id.collection_framelayout,collectionBookFragment).commit();
        // rgb(190,150,89) marks the selected tab and rgb(90,90,90) the unselected one; both tab
        // handlers reuse this pair.
        collection_caipu.setTextColor(Color.rgb(190, 150, 89));
        collection_wenzhang.setTextColor(Color.rgb(90, 90, 90));
    }
    /**
     * Caches every view this screen touches and registers the activity as their click listener.
     * collection_caipu gets no listener of its own; recipe-tab clicks arrive through its wrapper
     * collection_caipu_re.
     */
    private void findviews() {
        collection_linear1 = (LinearLayout) findViewById(R.id.collection_linear1);
        collection_back = (TextView) findViewById(R.id.collection_back);
        collection_back.setOnClickListener(this);
        collection_bianji = (TextView) findViewById(R.id.collection_bianji);
        collection_bianji.setOnClickListener(this);
        collection_linear2 = (LinearLayout) findViewById(R.id.collection_linear2);
        collection_quxiao = (TextView) findViewById(R.id.collection_quxiao);
        collection_quxiao.setOnClickListener(this);
        collection_quanxuan = (TextView) findViewById(R.id.collection_quanxuan);
        collection_quanxuan.setOnClickListener(this);
        collection_caipu_re = (RelativeLayout) findViewById(R.id.collection_caipu_re);
        collection_caipu_re.setOnClickListener(this);
        collection_caipu = (TextView) findViewById(R.id.collection_caipu);
        collection_wenzhang = (TextView) findViewById(R.id.collection_wenzhang);
        collection_wenzhang.setOnClickListener(this);
        collection_delete = (TextView) findViewById(R.id.collection_delete);
        collection_delete.setOnClickListener(this);
    }
    /**
     * Dispatches on the clicked view's id. Each edit, cancel, select-all and delete action runs
     * only the branch that matches fragmentType, so it acts on the visible tab alone.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.collection_back:
                finish();
                break;
            // Enters edit mode by swapping the header row linear1 for linear2 and showing the
            // delete button. It expects the current fragment to have built its adapter already,
            // since the adapter field is used without a null check.
            case R.id.collection_bianji:
                if (fragmentType==1){
                    collection_linear1.setVisibility(View.GONE);
                    collection_linear2.setVisibility(View.VISIBLE);
                    collection_delete.setVisibility(View.VISIBLE);
                    // mclick is set to true, and cancel toggles it again, so the adapter's mode
                    // stays in step with the visible bar. The fragment's flag (mytag for topics)
                    // mirrors the new value.
                    collectionBookFragment.collectionAdapter.mclick = true;
                    collectionBookFragment.flag = collectionBookFragment.collectionAdapter.mclick;
                    collectionBookFragment.collectionAdapter.notifyDataSetChanged();
                }
                if (fragmentType==2){
                    collection_linear1.setVisibility(View.GONE);
                    collection_linear2.setVisibility(View.VISIBLE);
                    collection_delete.setVisibility(View.VISIBLE);
                    collectionTopicFragment.coolectionTopicAdapter.mclick = true;
                    collectionTopicFragment.mytag = collectionTopicFragment.coolectionTopicAdapter.mclick;
                    collectionTopicFragment.coolectionTopicAdapter.notifyDataSetChanged();
                }

                break;
            // Leaves edit mode: restores the normal header, hides delete and clears every pick so
            // a later edit starts with nothing selected.
            case R.id.collection_quxiao:
                if (fragmentType==1){
                    collection_linear1.setVisibility(View.VISIBLE);
                    collection_linear2.setVisibility(View.GONE);
                    collection_delete.setVisibility(View.GONE);
                    // Each category list is walked from position 1, so position 0 is never cast to
                    // an item and never changed. A list holding one entry or none is skipped.
                    if (collectionBookFragment.cookNormalDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory1.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory1.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory2.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory2.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory3.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory3.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    // After the edit click set mclick to true, this toggle sets it back to false.
                    // notifyDataSetChanged then redraws the rows without their pick controls.
                    collectionBookFragment.collectionAdapter.mclick = !collectionBookFragment.collectionAdapter.mclick;
                    collectionBookFragment.flag = collectionBookFragment.collectionAdapter.mclick;
                    collectionBookFragment.collectionAdapter.notifyDataSetChanged();
                }
                // Same reset for the article tab, applied to the topic fragment's three lists and
                // its adapter.
                if (fragmentType==2){
                    collection_linear1.setVisibility(View.VISIBLE);
                    collection_linear2.setVisibility(View.GONE);
                    collection_delete.setVisibility(View.GONE);
                    if (collectionTopicFragment.topicCollectDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory1.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory1.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory2.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory2.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory3.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory3.getItem(i);
                            item.setFlag(false);
                        }
                    }
                    collectionTopicFragment.coolectionTopicAdapter.mclick = !collectionTopicFragment.coolectionTopicAdapter.mclick;
                    collectionTopicFragment.mytag = collectionTopicFragment.coolectionTopicAdapter.mclick;
                    collectionTopicFragment.coolectionTopicAdapter.notifyDataSetChanged();
                }
                break;
            // Select-all only marks items, starting from position 1 in each of the three lists. It
            // leaves the header bars and mclick alone, so it only has a visible effect once edit
            // mode is on.
            case R.id.collection_quanxuan:
                if (fragmentType==1){
                    if (collectionBookFragment.cookNormalDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory1.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory1.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory2.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory2.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory3.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory3.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    // Rebinds the rows so they show the new flags.
                    collectionBookFragment.collectionAdapter.notifyDataSetChanged();
                }
                if (fragmentType==2){
                    if (collectionTopicFragment.topicCollectDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory1.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory1.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory2.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory2.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory3.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory3.getItem(i);
                            item.setFlag(true);
                        }
                    }
                    collectionTopicFragment.coolectionTopicAdapter.notifyDataSetChanged();
                }
                break;
            //慢菜谱
            case R.id.collection_caipu_re:
                // Switching to recipes also leaves edit mode on the screen by restoring linear1
                // and hiding linear2 and delete.
                collection_caipu.setTextColor(Color.rgb(190, 150, 89));
                collection_wenzhang.setTextColor(Color.rgb(90, 90, 90));
                collection_linear1.setVisibility(View.VISIBLE);
                collection_linear2.setVisibility(View.GONE);
                collection_delete.setVisibility(View.GONE);
                // replace puts the same cached fragment back, so its lists keep whatever items and
                // flags they held before.
                getSupportFragmentManager().beginTransaction().replace(R.id.collection_framelayout,collectionBookFragment).commit();
                // Set after the transaction is queued, so the next edit or delete click targets
                // the recipe fragment.
                fragmentType = 1;

                break;
            //慢文章
            case R.id.collection_wenzhang:
                // Mirror of the recipe tab: the colours swap and the bars reset.
                collection_caipu.setTextColor(Color.rgb(90, 90, 90));
                collection_wenzhang.setTextColor(Color.rgb(190, 150, 89));
                collection_linear1.setVisibility(View.VISIBLE);
                collection_linear2.setVisibility(View.GONE);
                collection_delete.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.collection_framelayout,collectionTopicFragment).commit();
                // Later clicks now target the topic fragment's lists and adapter.
                fragmentType = 2;
                break;
            // Deletes the picked entries. Each flagged item's Id is appended to ids and the item
            // is removed from its list at once. Any unflagged item clears the all-picked flag.
            case R.id.collection_delete:
                if (fragmentType==1){
                    // ids ends up as Ids followed by commas; isAlldeletevedio stays true only if
                    // no unflagged item is found in any of the three lists.
                    String ids = "";
                    boolean isAlldeletevedio = true;
                    if (collectionBookFragment.cookNormalDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory1.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory1.getItem(i);
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionBookFragment.cookNormalDtoCategory1.clearItem(item);
                                // Stepping back reads position i again, because the next item has
                                // moved into it after clearItem. Example: positions 1 and 2
                                // flagged, count 4. At i=1 the item is removed, count becomes 3
                                // and i returns to 1. The former item at 2 is removed, count
                                // becomes 2 and i returns to 1. The former item at 3 is unflagged,
                                // and the loop ends at i=2.
                                i--;
                            }else {
                                // A single unpicked entry is enough to send the explicit id list
                                // instead of the "0" request below.
                                isAlldeletevedio = false;
                            }
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory2.getItemCount(); i++) {

                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory2.getItem(i);
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionBookFragment.cookNormalDtoCategory2.clearItem(item);
                                i--;
                            }else {
                                isAlldeletevedio = false;
                            }
                        }
                    }
                    if (collectionBookFragment.cookNormalDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory3.getItemCount(); i++) {
                            CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory3.getItem(i);
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionBookFragment.cookNormalDtoCategory3.clearItem(item);
                                i--;
                            }else {
                                isAlldeletevedio = false;
                            }
                        }
                    }
                    // Example: if items with Id 5 and 9 were picked, ids is "5,9," here. The else
                    // branch below trims it to "5,9" before sending it.
                    LogUtil.i("idss>>>>>>>>>>>>>>>>>>>>>>"+ids);
                   // Reached when every entry was picked. The first pass has already removed them
                   // all, so these loops normally find at most position 0 left. This branch is
                   // also taken when all three lists were empty to begin with.
                   if (isAlldeletevedio){
                       if (collectionBookFragment.cookNormalDtoCategory1.getItemCount()>1) {
                           for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory1.getItemCount(); i++) {
                               CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory1.getItem(i);
                                   collectionBookFragment.cookNormalDtoCategory1.clearItem(item);

                           }
                       }
                       if (collectionBookFragment.cookNormalDtoCategory2.getItemCount()>1) {
                           for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory2.getItemCount(); i++) {

                               CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory2.getItem(i);
                                   collectionBookFragment.cookNormalDtoCategory2.clearItem(item);

                           }
                       }
                       if (collectionBookFragment.cookNormalDtoCategory3.getItemCount()>1) {
                           for (int i = 1; i < collectionBookFragment.cookNormalDtoCategory3.getItemCount(); i++) {
                               CookNormalDto item = (CookNormalDto) collectionBookFragment.cookNormalDtoCategory3.getItem(i);
                                   collectionBookFragment.cookNormalDtoCategory3.clearItem(item);
                           }
                       }
                       // Sends the literal "0" with type 1 rather than the collected ids whenever
                       // every entry was picked.
                       deleteSource(1, "0");
                       collectionBookFragment.collectionAdapter.notifyDataSetChanged();
                   }else if (!ids.isEmpty()) {
                       // 去掉末尾的逗号
                       deleteSource(1, ids.substring(0, ids.length() - 1));
                       collectionBookFragment.collectionAdapter.notifyDataSetChanged();
                   }

                }
                // Same flow for articles, using the topic fragment's lists and type 2 in the
                // request.
                if (fragmentType==2){
                    String ids = "";
                    boolean isAlldelete = true;
                    if (collectionTopicFragment.topicCollectDtoCategory1.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory1.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory1.getItem(i);
                            // Decrementing i after clearItem keeps the next item, now shifted into
                            // position i, from being skipped.
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionTopicFragment.topicCollectDtoCategory1.clearItem(item);
                                i--;
                            }else {
                                isAlldelete = false;
                            }
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory2.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory2.getItemCount(); i++) {

                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory2.getItem(i);
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionTopicFragment.topicCollectDtoCategory2.clearItem(item);
                                i--;
                            }else {
                                isAlldelete = false;
                            }
                        }
                    }
                    if (collectionTopicFragment.topicCollectDtoCategory3.getItemCount()>1) {
                        for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory3.getItemCount(); i++) {
                            TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory3.getItem(i);
                            if (item.getFlag()){
                                ids +=item.Id+",";
                                collectionTopicFragment.topicCollectDtoCategory3.clearItem(item);
                                i--;
                            }else {
                                isAlldelete = false;
                            }
                        }
                    }
                    LogUtil.i("idss>>>>>>>>>>>>>>>>>>>>>>"+ids);
                    // True only if no unpicked article was met, including the case where all three
                    // lists were empty.
                    if (isAlldelete){
                        if (collectionTopicFragment.topicCollectDtoCategory1.getItemCount()>1) {
                            for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory1.getItemCount(); i++) {
                                TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory1.getItem(i);
                                    collectionTopicFragment.topicCollectDtoCategory1.clearItem(item);
                            }
                        }
                        if (collectionTopicFragment.topicCollectDtoCategory2.getItemCount()>1) {
                            for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory2.getItemCount(); i++) {
                                TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory2.getItem(i);
                                    collectionTopicFragment.topicCollectDtoCategory2.clearItem(item);
                            }
                        }
                        if (collectionTopicFragment.topicCollectDtoCategory3.getItemCount()>1) {
                            for (int i = 1; i < collectionTopicFragment.topicCollectDtoCategory3.getItemCount(); i++) {
                                TopicCollectDto item = (TopicCollectDto) collectionTopicFragment.topicCollectDtoCategory3.getItem(i);
                                    collectionTopicFragment.topicCollectDtoCategory3.clearItem(item);

                            }
                        }
                        // Article deletes use type 2 with "0", mirroring the recipe branch.
                        deleteSource(2, "0");
                        collectionTopicFragment.coolectionTopicAdapter.notifyDataSetChanged();
                    }else if (!ids.isEmpty()) {
                        // 去掉末尾的逗号
                        deleteSource(2, ids.substring(0, ids.length() - 1));
                        collectionTopicFragment.coolectionTopicAdapter.notifyDataSetChanged();
                    }

                }
                break;
        }
    }
    /**
     * Hides from and shows to, adding to into the tribe_fragment_frameLayout container on its
     * first use. Later calls only toggle visibility, so the fragment's state is kept rather than
     * rebuilt as it is with replace.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (!to.isAdded()) { // 先判断是否被add过
            getSupportFragmentManager().beginTransaction().hide(from).add(R.id.tribe_fragment_frameLayout, to).show(to).commit(); // 隐藏当前的fragment，add下一个到Activity中
        } else {
            getSupportFragmentManager().beginTransaction().hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
        }
    }
    /**
     * Enqueues an asynchronous deleteCollect call with collectionType 1 for recipes or 2 for
     * articles, and ids as a comma-separated list or "0". The entries are already gone from the
     * local lists before this runs.
     */
    private void deleteSource(int collectionType,String ids){
        memberService.deleteCollect(collectionType,ids).enqueue(new Callback<BaseResult>() {
            // Both callbacks are empty. The server's answer or a network failure changes nothing
            // on screen, and the removed entries stay removed locally.
            @Override
            public void onResponse(Response<BaseResult> response, Retrofit retrofit) {
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        // 判断版本是否在4.4以上,如果是则修改
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            // on ORs the bit in and off clears it with AND NOT, so the window's other flags are
            // kept. Only the changed copy passed to setAttributes takes effect.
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
