/*
 * Shows the member's collected recipes grouped into three age buckets, and lets a tapped row
 * either open its detail screen or toggle a check mark. onCreateView builds the Retrofit service
 * and reads the member id. onViewCreated wires the list, click handling and adapter, then calls
 * initData, which fetches the collection asynchronously and fills the list the adapter reads. The
 * public flag decides what a tap does, and the three public category objects hold the grouped
 * items that initData later places into that list.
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
import com.mibelia.admin.mealtime.activity.VedioActivity;
import com.mibelia.admin.mealtime.adapter.CollectionAdapter;
import com.mibelia.admin.mealtime.entity.CookNormalDtoCategory;
import com.mibelia.admin.mealtime.entity.Service.CookNormalDto;
import com.mibelia.admin.mealtime.entity.Service.ListResult;
import com.mibelia.admin.mealtime.services.member.MemberService;
import com.mibelia.admin.mealtime.tool.ColectionBookViewHolder;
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
 * 收藏食谱
 */
public class CollectionBookFragment extends Fragment {
    private ListView collection_book_listview;
    public CollectionAdapter collectionAdapter;
    private Retrofit instances;
    private MemberService memberService;
    /**
     * Stays 0 when the preferences report no login, and that 0 is sent as-is in the collection
     * request.
     */
    private int memberId;
    /**
     * While false a tap opens the recipe; while true a tap toggles the row's check box and records
     * the new state on the item.
     */
    public boolean flag = false;
    public CookNormalDtoCategory cookNormalDtoCategory1;
    public CookNormalDtoCategory cookNormalDtoCategory2;
    public CookNormalDtoCategory cookNormalDtoCategory3;

    /**
     * Backing list shared with collectionAdapter; it holds only the buckets that pass the
     * item-count check, in bucket order.
     */
    private List<CookNormalDtoCategory> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instances = HttpService.Instances();
        memberService = instances.create(MemberService.class);
        // Login state and member id both come from the "artoken" preferences file; the stored id
        // is a string and must parse as an int, or Integer.valueOf throws NumberFormatException.
        boolean islogin = SharedPreferencesUtil.getBoolean(getActivity(), "artoken", "islogin");
        if (islogin) {
            memberId = Integer.valueOf(SharedPreferencesUtil.getString(getActivity(), "artoken", "memberId"));
        } else {
            memberId = 0;
        }
        return inflater.inflate(R.layout.fragment_collection_book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        collection_book_listview = (ListView) view.findViewById(R.id.collection_book_listview);
        collection_book_listview.setEmptyView(view.findViewById(R.id.collection_book_noda));
        //跳转细节
        collection_book_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (flag == false) {
                    // The cast relies on the adapter returning a CookNormalDto for the tapped row;
                    // the id reaches the next screen only through the DataManager singleton,
                    // because the Intent carries no extras.
                    CookNormalDto item = (CookNormalDto) collectionAdapter.getItem(position);
                    int cookid = item.Id;
                    DataManager dataManager = DataManager.getInstance(getActivity());
                    dataManager.setCookId(cookid);

                    Intent intent = new Intent(getActivity(), VedioActivity.class);
                    startActivity(intent);
                } else {
                    //切换选中状态
                    ColectionBookViewHolder colectionBookViewHolder = (ColectionBookViewHolder) view.getTag();
                    // The row view's tag must hold the ColectionBookViewHolder; the toggled state
                    // is then copied onto the item, so the choice lives on the data as well as on
                    // the row view.
                    colectionBookViewHolder.collectionbook_check.toggle();
                    CookNormalDto item = (CookNormalDto) collectionAdapter.getItem(position);
                    item.setFlag(colectionBookViewHolder.collectionbook_check.isChecked());
                }
            }
        });
        // The buckets must exist before initData runs, because its callback adds items to them;
        // the labels read within seven days, within 30 days and earlier.
        cookNormalDtoCategory1 = new CookNormalDtoCategory("七天内");
        cookNormalDtoCategory2 = new CookNormalDtoCategory("30天内");
        cookNormalDtoCategory3 = new CookNormalDtoCategory("更早");
        list = new ArrayList<>();
        // The adapter is attached before the request starts, so the callback's
        // notifyDataSetChanged redraws a list that is already on screen.
        collectionAdapter = new CollectionAdapter(getActivity(), list);
        collection_book_listview.setAdapter(collectionAdapter);
        initData();
    }

    private void initData() {
        // Requests the collection with the fixed arguments 1000 and 1; enqueue returns at once,
        // and the result arrives later in onResponse or onFailure.
        Call<ListResult<CookNormalDto>> collection_book = memberService.collectioncook(memberId, 1000, 1);
        collection_book.enqueue(new Callback<ListResult<CookNormalDto>>() {
            @Override
            public void onResponse(Response<ListResult<CookNormalDto>> response, Retrofit retrofit) {
                ListResult<CookNormalDto> body = response.body();
                if (body != null) {
                    List<CookNormalDto> data = body.Data;
                    for (int i = 0; i < data.size(); i++) {
                        // CreationTime must be non-null; every 'T' becomes a space, so a date and
                        // time joined by 'T' reach friendly_time separated by a space instead.
                        String time = data.get(i).CreationTime.replaceAll("T"," ");
                        // A code of 1, 2 or 3 selects the first, second or third bucket; any other
                        // value leaves the item out of all three.
                        int integer = InitHistoryTime.friendly_time(time);
                        if (integer == 1) {
                            cookNormalDtoCategory1.addItem(data.get(i));
                        }
                        if (integer == 2) {
                            cookNormalDtoCategory2.addItem(data.get(i));
                        }
                        if (integer == 3) {
                            cookNormalDtoCategory3.addItem(data.get(i));
                        }

                    }
                    // Each bucket is checked on its own and joins the list only when its item
                    // count is not 1, so the list ends with zero to three buckets in fixed order.
                    if (cookNormalDtoCategory1.getItemCount() != 1) {
                        list.add(cookNormalDtoCategory1);
                    }
                    if (cookNormalDtoCategory2.getItemCount() != 1) {
                        list.add(cookNormalDtoCategory2);
                    }
                    if (cookNormalDtoCategory3.getItemCount() != 1) {
                        list.add(cookNormalDtoCategory3);
                    }

                }
                // Runs even when the body is null, so the list redraws with whatever it already
                // holds.
                collectionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
