/*
 * Shows the member's collected topics grouped into three age buckets, and lets a tapped row either
 * open the post screen or toggle a check mark. onCreateView builds the Retrofit service and
 * resolves the member id from preferences. onViewCreated creates the list, buckets and adapter,
 * wires the click listener and calls initData. The callback of initData sorts each returned topic
 * into a bucket by its creation time and adds the qualifying buckets to the shared list. The
 * public mytag decides whether a tap opens the post or toggles its selection.
 */
package com.mibelia.admin.mealtime.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mibelia.admin.mealtime.R;
import com.mibelia.admin.mealtime.activity.PostDetailActivity;
import com.mibelia.admin.mealtime.adapter.CoolectionTopicAdapter;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.entity.Service.TopicCollectDto;
import com.mibelia.admin.mealtime.entity.TopicCollectDtoCategory;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.CollectionTopicViewholder;
import com.mibelia.admin.mealtime.tool.DataManager;
import com.mibelia.admin.mealtime.tool.InitHistoryTime;
import com.mibelia.admin.mealtime.tool.SharedPreferencesUtil;
import com.mibelia.admin.mealtime.widget.retrofit.HttpService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 收藏话题
 */
public class CollectionTopicFragment extends Fragment{
    private ListView collection_topic_listview;
    private MemberService memberService;
    private Retrofit instances;
    /**
     * Set to 0 when the preferences report no login, and that value still goes into the collection
     * request.
     */
    private int memberId;
    public CoolectionTopicAdapter coolectionTopicAdapter;
    /**
     * False means a tap opens the post; true means a tap flips the row's check box and stores the
     * result on the item.
     */
    public boolean mytag = false;
    public TopicCollectDtoCategory topicCollectDtoCategory1;
    public TopicCollectDtoCategory topicCollectDtoCategory2;
    public TopicCollectDtoCategory topicCollectDtoCategory3;

    /**
     * Shared with coolectionTopicAdapter, so buckets added here by the callback become the rows
     * the adapter shows.
     */
    private List<TopicCollectDtoCategory> list;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        // Both values come from the "artoken" preferences file; the id is stored as a string and
        // Integer.valueOf throws NumberFormatException if it is not a valid int.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        if (islogin) {
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        }else {
            memberId = 0;
        }
        return inflater.inflate(R.layout.fragment_collection_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        collection_topic_listview = (ListView) view.findViewById(R.id.collection_topic_listview);
        collection_topic_listview.setEmptyView(view.findViewById(R.id.collection_topic_noda));
        // The list and the three buckets are created before the adapter and before initData,
        // because the adapter wraps the list and the callback fills the buckets.
        list = new ArrayList<>();
        topicCollectDtoCategory1 = new TopicCollectDtoCategory("七天内");
        topicCollectDtoCategory2 = new TopicCollectDtoCategory("30天内");
        topicCollectDtoCategory3 = new TopicCollectDtoCategory("更早");
        coolectionTopicAdapter = new CoolectionTopicAdapter(getActivity(), list);
        collection_topic_listview.setAdapter(coolectionTopicAdapter);
        //帖子跳转
        collection_topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mytag == false) {
                    // The cast expects the adapter to return a TopicCollectDto for the tapped
                    // position; the topic id is handed over through DataManager, and the Intent
                    // itself carries nothing.
                    TopicCollectDto item = (TopicCollectDto) coolectionTopicAdapter.getItem(position);
                    int topicId = item.Id;
                    DataManager dataManager = DataManager.getInstance(getActivity());
                    dataManager.setTopicId(topicId);
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    startActivity(intent);
                } else {
                    //切换选中状态
                    CollectionTopicViewholder collectionTopicViewholder = (CollectionTopicViewholder) view.getTag();
                    // Depends on the adapter storing a CollectionTopicViewholder as the row's tag;
                    // after the toggle, isChecked is written to the item so the selection is kept
                    // on the data.
                    collectionTopicViewholder.collection_topic_check.toggle();
                    TopicCollectDto item = (TopicCollectDto) coolectionTopicAdapter.getItem(position);
                    item.setFlag(collectionTopicViewholder.collection_topic_check.isChecked());
                }
            }
        });
        initData();
    }

    private void initData() {
        // The arguments 1000 and 1 are fixed; the call runs asynchronously, and both lists stay
        // empty until onResponse adds to them.
        Call<ListResult<TopicCollectDto>> collection_topic = memberService.collectiontopic(memberId, 1000, 1);
        collection_topic.enqueue(new Callback<ListResult<TopicCollectDto>>() {
            @Override
            public void onResponse(Response<ListResult<TopicCollectDto>> response, Retrofit retrofit) {
                ListResult<TopicCollectDto> body = response.body();
                if (body != null) {
                    List<TopicCollectDto> data = body.Data;
                    for (int i =0;i<data.size();i++){
                        // CreationTime must not be null; each 'T' is turned into a space, so a
                        // timestamp whose date and time are joined by 'T' reaches friendly_time
                        // with a space between them.
                        String time = data.get(i).CreationTime.replaceAll("T", " ");
                        // Codes 1, 2 and 3 map to the seven-day, 30-day and earlier buckets; any
                        // other result drops the topic from all of them.
                        int t = InitHistoryTime.friendly_time(time);
                        if (t == 1) {
                            topicCollectDtoCategory1.addItem(data.get(i));
                        }
                        if (t==2){
                            topicCollectDtoCategory2.addItem(data.get(i));
                        }
                        if (t==3){
                            topicCollectDtoCategory3.addItem(data.get(i));
                        }

                    }
                    // The three checks are independent, and a bucket is listed only when its item
                    // count differs from 1, so the adapter sees at most three buckets, always in
                    // the same order.
                    if (topicCollectDtoCategory1.getItemCount() != 1) {
                        list.add(topicCollectDtoCategory1);
                    }
                    if (topicCollectDtoCategory2.getItemCount() != 1) {
                        list.add(topicCollectDtoCategory2);
                    }
                    if (topicCollectDtoCategory3.getItemCount() != 1) {
                        list.add(topicCollectDtoCategory3);
                    }

                }
                // Called even when the body is null, so the list is redrawn from its current
                // contents.
                coolectionTopicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

}
